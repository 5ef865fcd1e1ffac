/*
 * Request body of identity type, ID number and mobile number, each under a fixed JSON key. The
 * setters change a field before the object is serialized.
 */
package com.raldeza.UBOT.HttpConn.Obj;

import com.google.gson.annotations.SerializedName;

/**
 * 簡訊發送
 */
public class UBC005ReqBody {
    @SerializedName("iden")
    private String iden;
    @SerializedName("idNo")
    private String idNo;
    @SerializedName("mobile")
    private String mobile;

    public UBC005ReqBody(String iden, String idNo, String mobile) {
        this.iden = iden;
        this.idNo = idNo;
        this.mobile = mobile;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIden(String iden) {
        this.iden = iden;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
