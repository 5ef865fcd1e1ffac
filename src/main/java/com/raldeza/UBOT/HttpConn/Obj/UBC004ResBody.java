/*
 * Reply body with identity type and application id. The constructor takes iden before applyId.
 */
package com.raldeza.UBOT.HttpConn.Obj;

public class UBC004ResBody {
    private String applyId;
    private String iden;

    public UBC004ResBody(String iden, String applyId) {
        this.iden = iden;
        this.applyId = applyId;
    }

    public String getApplyId() {
        return applyId;
    }

    public String getIden() {
        return iden;
    }
}
