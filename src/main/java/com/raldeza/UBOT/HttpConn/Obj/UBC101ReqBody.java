/*
 * Request body of contact details; each public field is sent as its own JSON key.
 */
package com.raldeza.UBOT.HttpConn.Obj;

public class UBC101ReqBody {
    public String seqNo;
    public String email;
    public String idNo;
    public String memo;
    public String name;
    public String tel;
    public String telExt;
}
