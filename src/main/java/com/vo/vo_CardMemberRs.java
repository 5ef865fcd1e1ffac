/*
 * Holds one promotion behind the vo_XMLResponse accessors. setInfo overwrites all four fields, the
 * logo stream included, and returns this so a reply can be built in one expression. getContent and
 * getActivityId return the stored values.
 */
package com.vo;

import java.io.ByteArrayOutputStream;

public class vo_CardMemberRs extends vo_XMLResponse {
    /**
     * 推廣單位主鍵
     */
    public String Id = "";
    /**
     * 廣告圖片 因攜帶有圖 所以在此無宣告 需要圖檔的地方 用此圖的路徑設定二進制
     */
    public ByteArrayOutputStream AdverLogoData = new ByteArrayOutputStream();
    /**
     * 活動內網
     */
    public String Contents = "";
    /**
     * 活動主鍵
     */
    public String ActivityId = "";

    // 設定資訊
    public vo_CardMemberRs setInfo(String Id, ByteArrayOutputStream AdverLogoData, String Contents, String ActivityId) {
        this.Id = Id;
        this.AdverLogoData = AdverLogoData;
        this.Contents = Contents;
        this.ActivityId = ActivityId;
        return this;
    }

    // 依程序名稱 取得相關訊息
    @Override
    public String getContent() {
        return this.Contents;
    }

    // 依程序名稱 取得相關圖片訊息
    @Override
    public byte[] getIconData() {
        // setInfo may install a null stream, so this checks first and returns null instead of
        // throwing. Otherwise toByteArray hands back a fresh copy of the logo bytes.
        if (this.AdverLogoData != null) {
            return this.AdverLogoData.toByteArray();
        } else {
            return null;
        }
    }

    @Override
    public String getActivityId() {
        return this.ActivityId;
    }
}
