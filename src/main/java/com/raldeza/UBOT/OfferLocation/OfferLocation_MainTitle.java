/*
 * Base for the offer-location screens, holding six category names with codes that match them by
 * array index, plus an enum numbering six offer categories.
 */
package com.raldeza.UBOT.OfferLocation;

import com.raldeza.UBOT.MainTitle_Ex;

public class OfferLocation_MainTitle extends MainTitle_Ex {

    public String[] categoryNames = {"饗宴美食", "休閒旅遊", "車行交通", "生活精品", "理財生活", "所有優惠"};
    public String[] categoryCodes = {"1bf0da305d", "01324a18b8", "51617a110e", "66a8b5312d",
            "c0b3c2acde", ""};

    protected enum OfferCategory {
        NearOffer(0), LatestOffer(1), LocationOffer(2), DeadLineOffer(3), ClassSearch(4), GlobalOffer(5);

        OfferCategory(int index) {}
    }

}
