/*
 * Builds OverDueInqRq bodies with a single element, MainTypeId via setInfo or DeviceId via
 * setInfoCard. The constructor fixes the channel once: CardOverDueInqRq when cardFlag is true,
 * otherwise OverDueInqRq. Both setters then share that channel.
 */
package com.vo;

public class OverDueInqRq extends vo_XMLRequest {
    // 上層識別碼
    private String channelName = "OverDueInqRq";
    // 大類別編號
    public String MainTypeId;
    // 卡片類型則需此參數
    public String deviceId;

    // 設定資訊
    public String setInfo(String MainTypeId) {
        this.MainTypeId = MainTypeId;

        return super.SetXmlSendData(channelName, "<MainTypeId>" + this.MainTypeId + "</MainTypeId>");
    }

    // 設定資訊(快速查詢卡片功能專用)
    public String setInfoCard(String deviceId) {
        this.deviceId = deviceId;
        return super.SetXmlSendData(channelName, "<DeviceId>" + this.deviceId + "</DeviceId>");
    }

    // 建構
    public OverDueInqRq(boolean cardFlag) {
        // true:加值特約商家
        if (cardFlag)
            this.channelName = "CardOverDueInqRq";
    }
}
