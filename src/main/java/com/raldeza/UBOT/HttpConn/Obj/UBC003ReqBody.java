/*
 * Request body combining identity type, ID number, mobile number, a sequence number, and an SMS
 * number and code, each under a fixed JSON key.
 */
package com.raldeza.UBOT.HttpConn.Obj;

import com.google.gson.annotations.SerializedName;

public class UBC003ReqBody {
    @SerializedName("iden")
    private String iden;
    @SerializedName("idNo")
    private String idNo;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("seqNo")
    private String seqNo;
    @SerializedName("smsCode")
    private String smsCode;
    /**
     * Uses the same JSON key as smsNo in UBC005ResBody.
     */
    @SerializedName("smsNo")
    private String smsNo;

    /**
     * Takes seqNo first, unlike the field order. All six arguments are strings, so swapped
     * arguments still compile.
     */
    public UBC003ReqBody(String seqNo, String iden, String idNo, String mobile, String smsNo, String smsCode) {
        this.seqNo = seqNo;
        this.iden = iden;
        this.idNo = idNo;
        this.mobile = mobile;
        this.smsNo = smsNo;
        this.smsCode = smsCode;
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

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setSmsNo(String smsNo) {
        this.smsNo = smsNo;
    }
}
