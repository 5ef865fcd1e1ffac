/*
 * Reply body describing card types: an apply description and its path, a gift flag, and a list of
 * card types. Each card type carries a name, number, image, agreement statement, two separate item
 * lists and a gift list. No field has @SerializedName, so every JSON key equals its field name.
 */
package com.raldeza.UBOT.HttpConn.Obj;

import java.util.ArrayList;
import java.util.List;

public class UBC003ResBody {
    public String applyDesc;
    public String applyDescPath;
    /**
     * Also assigned in the constructor. Either way, a new instance has an empty list until
     * decoding replaces it.
     */
    public List<CardTypes> cardTypes = new ArrayList<>();
    /**
     * Holds a String, not a boolean; its values come from the server and are not checked here.
     */
    public String haveGift;

    /**
     * Gift option with a code and a name, read from the keys giftCode and giftName.
     */
    public class CardGifts {
        public String giftCode;
        public String giftName;

        public CardGifts() {
        }

        public String getGiftCode() {
            return giftCode;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftCode(String str) {
            this.giftCode = str;
        }

        public void setGiftName(String str) {
            this.giftName = str;
        }
    }

    /**
     * Named link for a card type, read from the keys itemName and itemPath.
     */
    public class CardTypeItem {
        public String itemName;
        public String itemPath;

        public CardTypeItem() {
        }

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

    public class CardTypes {
        public String agreeStatement;
        public List<CardGifts> cardGifts;
        /**
         * Decoded from the key cardItems and read by getCardItems.
         */
        public List<CardTypeItem> cardItems;
        public String cardTypeImg;
        /**
         * Separate from cardItems and filled from the key cardTypeItems. It is declared as
         * ArrayList, so setCardTypeItems accepts only an ArrayList.
         */
        public ArrayList<CardTypeItem> cardTypeItems;
        public String cardTypeName;
        public String cardTypeNo;

        /**
         * All three lists start empty when this constructor runs, so for a CardTypes built here
         * the getters return an empty list rather than null.
         */
        public CardTypes() {
            this.cardTypeItems = new ArrayList<>();
            this.cardItems = new ArrayList<>();
            this.cardGifts = new ArrayList<>();

        }

        public String getAgreeStatement() {
            return agreeStatement;
        }

        public List<CardGifts> getCardGifts() {
            return cardGifts;
        }

        public List<CardTypeItem> getCardItems() {
            return cardItems;
        }

        public String getCardTypeImg() {
            return cardTypeImg;
        }

        public ArrayList<CardTypeItem> getCardTypeItems() {
            return cardTypeItems;
        }

        public String getCardTypeName() {
            return cardTypeName;
        }

        public String getCardTypeNo() {
            return cardTypeNo;
        }

        public void setAgreeStatement(String str) {
            this.agreeStatement = str;
        }

        public void setCardGifts(List<CardGifts> list) {
            this.cardGifts = list;
        }

        public void setCardItems(List<CardTypeItem> list) {
            this.cardItems = list;
        }

        public void setCardTypeImg(String str) {
            this.cardTypeImg = str;
        }

        public void setCardTypeItems(ArrayList<CardTypeItem> arrayList) {
            this.cardTypeItems = arrayList;
        }

        public void setCardTypeName(String str) {
            this.cardTypeName = str;
        }

        public void setCardTypeNo(String str) {
            this.cardTypeNo = str;
        }
    }

    public UBC003ResBody() {
        this.cardTypes = new ArrayList<>();
    }

    public String getApplyDesc() {
        return applyDesc;
    }

    public String getApplyDescPath() {
        return applyDescPath;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<CardTypes> getCardTypes() {
        return cardTypes;
    }

    public String getHaveGift() {
        return haveGift;
    }

    public void setApplyDesc(String str) {
        this.applyDesc = str;
    }

    public void setApplyDescPath(String str) {
        this.applyDescPath = str;
    }

    public void setCardTypes(List<CardTypes> list) {
        this.cardTypes = list;
    }

    public void setHaveGift(String str) {
        this.haveGift = str;
    }
}
