package com.raldeza.UBOT.HttpConn;

/**
 * json header: the requestHeader / responseHeader of every card-application call.
 */
public class CommonHeader {
    public String returnCode;
    public String returnMsg;
    public String txSn;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public void setTxSn(String txSn) {
        this.txSn = txSn;
    }
}
