/*
 * Request body of an ID number and a check flag that defaults to "N".
 */
package com.raldeza.UBOT.HttpConn.Obj;

public class UBC103ReqBody {
    public String check = "N";
    public String idNo;
}
