/*
 * Reply body holding one SMS number under the JSON key smsNo.
 */
package com.raldeza.UBOT.HttpConn.Obj;

import com.google.gson.annotations.SerializedName;

public class UBC005ResBody {
    @SerializedName("smsNo")
    private String smsNo;

    public UBC005ResBody(String smsNo) {
        this.smsNo = smsNo;
    }

    public String getSmsNo() {
        return smsNo;
    }
}
