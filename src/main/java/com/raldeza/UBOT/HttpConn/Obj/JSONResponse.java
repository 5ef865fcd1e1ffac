/*
 * Envelope that HttpTask decodes replies into, using the keys responseBody and responseHeader.
 */
package com.raldeza.UBOT.HttpConn.Obj;

import com.raldeza.UBOT.HttpConn.CommonBody;
import com.raldeza.UBOT.HttpConn.CommonHeader;

/**
 * json response
 */
public class JSONResponse {
    public CommonBody responseBody;
    public CommonHeader responseHeader;
}
