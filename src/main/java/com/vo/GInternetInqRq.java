/*
 * Builds GInternetInqRq bodies. setInfo sends MainTypeId then SubType, and setInfoCard sends only
 * a DeviceId element. Each setter stores its arguments in the public fields before building the
 * string.
 */
package com.vo;

public class GInternetInqRq extends vo_XMLRequest {
    // 上層識別碼
    private String channelName = "GInternetInqRq";
    // 大類別編號
    public String MainTypeId;
    // 查詢類型 1:熱門 2: 搜尋
    public String SubType;
    // 卡片類型則需此參數
    public String deviceId;

    // 設定資訊
    public String setInfo(String MainTypeId, String SubType) {
        this.MainTypeId = MainTypeId;
        this.SubType = SubType;

        return super.SetXmlSendData(channelName, "<MainTypeId>" + this.MainTypeId + "</MainTypeId>" + "<SubType>"
                + this.SubType + "</SubType>");
    }

    // 設定資訊
    public String setInfoCard(String deviceId) {
        this.deviceId = deviceId;
        return super.SetXmlSendData(channelName, "<DeviceId>" + this.deviceId + "</DeviceId>");
    }

    /**
     * Runs after the field initializer, so a true cardFlag replaces the default with
     * CardGInternetInqRq for every later call, and false keeps GInternetInqRq.
     */
    public GInternetInqRq(boolean cardFlag) {
        // true:加值特約商家
        if (cardFlag)
            this.channelName = "CardGInternetInqRq";
    }
}
