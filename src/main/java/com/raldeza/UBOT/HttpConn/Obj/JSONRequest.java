/*
 * Envelope posted by HttpTask, serialized under the JSON keys requestBody and requestHeader.
 */
package com.raldeza.UBOT.HttpConn.Obj;

import com.raldeza.UBOT.HttpConn.CommonBody;
import com.raldeza.UBOT.HttpConn.CommonHeader;

/**
 * json request
 */
public class JSONRequest {
    public CommonBody requestBody;
    public CommonHeader requestHeader;
}
