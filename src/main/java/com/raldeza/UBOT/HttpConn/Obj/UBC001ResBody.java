/*
 * Reply body listing cards: an agreement path plus a list of cards. Each card has an image, a
 * name, a sequence number and a list of named item paths. Gson maps the JSON keys agreementPath,
 * cards, cardImg, cardName, seqNo, cardItems, itemName and itemPath to the fields of the same
 * names.
 */
package com.raldeza.UBOT.HttpConn.Obj;

import java.util.ArrayList;
import java.util.List;

public class UBC001ResBody {
    public String agreementPath;
    public List<CardList> cards;

    /**
     * 卡片資訊
     */
    public class CardList {
        public String cardImg;
        public String cardName;
        public String seqNo;
        public List<CardsItem> cardItems;

        public CardList() {
            this.cardItems = new ArrayList<>();
        }

        public String getCardImg() {
            return cardImg;
        }

        /**
         * Returns cardItems, the item list, despite the getter's name.
         */
        public List<CardsItem> getCardList() {
            return cardItems;
        }

        public String getCardName() {
            return cardName;
        }

        public String getSeqNo() {
            return seqNo;
        }

        public void setCardImg(String str) {
            this.cardImg = str;
        }

        public void setCardList(List<CardsItem> list) {
            this.cardItems = list;
        }

        public void setCardName(String str) {
            this.cardName = str;
        }

        public void setSeqNo(String str) {
            this.seqNo = str;
        }
    }

    public class CardsItem {
        public String itemName;
        public String itemPath;

        public String getItemName() {
            return itemName;
        }

        public String getItemPath() {
            return itemPath;
        }

        public void setItemName(String str) {
            this.itemName = str;
        }

        public void setItemPath(String str) {
            this.itemPath = str;
        }
    }

    /**
     * A new instance starts with an empty card list. Decoding replaces it when the JSON has a
     * cards key.
     */
    public UBC001ResBody() {
        this.cards = new ArrayList<>();
    }

    public String getAgreementPath() {
        return agreementPath;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this object.
     */
    public List<CardList> getCardList() {
        return cards;
    }

    public void setAgreementPath(String str) {
        this.agreementPath = str;
    }

    public void setCardList(List<CardList> list) {
        this.cards = list;
    }
}
