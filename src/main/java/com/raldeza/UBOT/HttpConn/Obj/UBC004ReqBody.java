/*
 * Request body of ID number, birthday and sequence number. Gson serializes the private fields even
 * though there are no getters.
 */
package com.raldeza.UBOT.HttpConn.Obj;

/**
 * 卡片申請
 */
public class UBC004ReqBody {
    private String birthday;
    private String idNo;
    private String seqNo;

    public UBC004ReqBody(String idNo, String birthday, String seqNo) {
        this.idNo = idNo;
        this.birthday = birthday;
        this.seqNo = seqNo;
    }
}
