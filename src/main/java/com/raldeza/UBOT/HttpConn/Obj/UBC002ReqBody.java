/*
 * Request body of identity type, ID number and birthday. @SerializedName fixes the JSON keys, so
 * the fields can be renamed without changing what is sent.
 */
package com.raldeza.UBOT.HttpConn.Obj;

import com.google.gson.annotations.SerializedName;

public class UBC002ReqBody {
    @SerializedName("iden")
    private String iden;
    @SerializedName("idNo")
    private String idNo;
    @SerializedName("birthday")
    private String birthday;

    public UBC002ReqBody(String iden, String idNo, String birthday) {
        this.iden = iden;
        this.idNo = idNo;
        this.birthday = birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIden(String iden) {
        this.iden = iden;
    }
}
