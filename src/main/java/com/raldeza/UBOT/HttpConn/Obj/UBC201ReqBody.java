/*
 * Request body of ID number, name, reason and four image strings.
 */
package com.raldeza.UBOT.HttpConn.Obj;

public class UBC201ReqBody {
    public String idNo;
    public String name;
    public String reason;
    public String image1;
    public String image2;
    public String image3;
    public String image4;
}
