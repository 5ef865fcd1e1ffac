/*
 * Builds the RefCardChgRq XML request that adds or removes one card for a device. The constructor
 * turns the Action enum into a one-letter code, and send copies the three fields into child
 * elements before handing off to XmlRequest.send.
 */
package com.raldeza.UBOT.net.request;

import java.io.IOException;

import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.net.XmlRequest;
import com.raldeza.UBOT.net.XmlResponse;

import org.jdom.Element;
import org.jdom.input.JDOMParseException;

public class CardChangeRequest extends XmlRequest
{
    public enum Action
    {
        Add,
        Delete
    }

    public String deviceId;
    public String cardId;
    public String action;

    public CardChangeRequest(String deviceId, String cardId, Action action)
    {
        super("RefCardChgRq");
        this.deviceId = deviceId;
        this.cardId = cardId;

        // Add maps to "A" and Delete to "D"; a null action leaves the field null.
        if (action == Action.Add)
        {
            this.action="A";
        }
        else if (action == Action.Delete)
        {
            this.action="D";
        }
    }

    @Override
    public XmlResponse send() throws IOException, JDOMParseException
    {
        // Children are filled in at send time, so any field changed after construction is what
        // goes out.
        Element request = this.getText();
        MiscUtils.setChildText(request, "DeviceId", deviceId);
        MiscUtils.setChildText(request, "CardId", cardId);
        MiscUtils.setChildText(request, "Action", action);

        return super.send();
    }
}
