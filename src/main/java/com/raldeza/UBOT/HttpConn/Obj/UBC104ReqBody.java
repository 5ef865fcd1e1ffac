/*
 * Request body of an ID number and four image strings.
 */
package com.raldeza.UBOT.HttpConn.Obj;

public class UBC104ReqBody {
    public String idNo;
    public String image1;
    public String image2;
    public String image3;
    public String image4;
}
