package com.raldeza.UBOT.HttpConn;

/**
 * json data
 */
public class CommonBody {
    /**
     * Payload serialized to JSON text and then embedded as a string, so it is encoded twice.
     */
    public String data;
}
