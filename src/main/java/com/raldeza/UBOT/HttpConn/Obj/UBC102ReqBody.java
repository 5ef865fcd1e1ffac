/*
 * Application request body with consent flags, two signatures, promoter, personal, contact,
 * address, company, card type and gift fields. All are strings sent under their field names, and
 * Gson omits any that are null.
 */
package com.raldeza.UBOT.HttpConn.Obj;

public class UBC102ReqBody {
    public String iden;
    public String agree1;
    public String agree2;
    public String signature1;
    public String signature2;
    public String promoter;
    public String promoterCode;
    public String cname;
    public String ename;
    public String idNo;
    public String birthday;
    public String tel;
    public String telExt;
    public String email;
    public String sendAddress;
    public String billAddress;
    public String companyTel;
    public String companyTelExt;
    public String companyName;
    public String companyAddress;
    public String cardTypeNo;
    public String cardTypeName;
    public String giftCode;
    public String giftName;
}
