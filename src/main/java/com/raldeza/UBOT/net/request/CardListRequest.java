/*
 * Builds the RefCardListRq XML request for the cards of one device. send writes the device id into
 * a DeviceId child of the request element and then lets XmlRequest.send transmit it.
 */
package com.raldeza.UBOT.net.request;

import java.io.IOException;

import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.net.XmlRequest;
import com.raldeza.UBOT.net.XmlResponse;

import org.jdom.Element;
import org.jdom.input.JDOMParseException;

public class CardListRequest extends XmlRequest
{
    public String deviceId;

    public CardListRequest(String deviceId)
    {
        super("RefCardListRq");
        this.deviceId = deviceId;
    }

    @Override
    public XmlResponse send() throws IOException, JDOMParseException
    {
        Element request = this.getText();
        MiscUtils.setChildText(request, "DeviceId", deviceId);
        return super.send();
    }
}
