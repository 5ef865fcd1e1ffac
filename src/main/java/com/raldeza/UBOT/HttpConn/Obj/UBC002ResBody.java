/*
 * Reply body holding one value, the mobile number, under the JSON key mobile.
 */
package com.raldeza.UBOT.HttpConn.Obj;

import com.google.gson.annotations.SerializedName;

public class UBC002ResBody {
    @SerializedName("mobile")
    private String mobile;

    public UBC002ResBody(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }
}
