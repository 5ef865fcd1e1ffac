/*
 * Sends JigsawPuzzleRq with numbered GameImageId and Date elements plus a fixed PhonePixel value
 * in Text.
 */
package com.raldeza.UBOT.net.request;

import java.io.IOException;

import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.net.XmlRequest;
import com.raldeza.UBOT.net.XmlResponse;

import org.jdom.Element;
import org.jdom.input.JDOMParseException;

public class JigsawPuzzleRequest extends XmlRequest {

	/**
	 * The constructor replaces these five-slot arrays, so the number of elements sent follows the
	 * arrays passed in, not five.
	 */
	public String[] gameImageIds = new String[5];
	public String[] dates = new String[5];

	public JigsawPuzzleRequest(String[] gameImageIds, String[] dates) {
		super("JigsawPuzzleRq");
		this.gameImageIds = gameImageIds;
		this.dates = dates;
	}

	@Override
	public XmlResponse send() throws IOException, JDOMParseException {
		Element text = getText();
		// Numbering starts at 1, so {"x","y"} yields GameImageId1 and GameImageId2. The two arrays
		// are numbered separately and need not match in length; a null array throws in its loop.
		int i = 1;

		for (String gameImageId : gameImageIds) {
			MiscUtils.setChildText(text, "GameImageId" + String.valueOf(i), gameImageId);
			i++;
		}

		int j = 1;

		for (String date : dates) {
			MiscUtils.setChildText(text, "Date" + String.valueOf(j), date);
			j++;
		}

		MiscUtils.setChildText(text, "PhonePixel", "00");
		return super.send();
	}
}
