/*
 * Sends PhotoUploadRq with unit, employee, customer, business type, tick, file number, GPS,
 * numbered photos, IP and a remark. The constructor stores the values. send writes them into Text
 * in that order and uses sendWithProgress, so the listener sees upload progress. Unlike
 * GetOutRequest, it adds REVE-BUSI-TYPE and REVE-REMARK and has no signature fields.
 */
package com.raldeza.UBOT.net.request;

import java.io.IOException;
import java.util.List;

import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.net.XmlRequest;
import com.raldeza.UBOT.net.XmlResponse;
import com.raldeza.UBOT.util.ProgressOutputStream;

import app.download.model.ImageItem;

import org.jdom.Element;
import org.jdom.input.JDOMParseException;

public class PhotoUploadRequest extends XmlRequest {
	private String reveUnit;
	private String reveEmpNo;
	private String reveCustId;
	private String reveBusiType;
	private String reveCurrentTick;
	private String reveFileNo;
	private String reveGps;
	private List<ImageItem> photos;
	private String reveIp;
	private String reveRemark;
	private ProgressOutputStream.ProgressListener listener;

	public PhotoUploadRequest(String reveUnit, String reveEmpNo, String reveCustId, String reveBusiType, String reveCurrentTick,
							  String reveFileNo, String reveGps, List<ImageItem> photos, String reveIp,
							  String reveRemark, ProgressOutputStream.ProgressListener listener) {
		super("PhotoUploadRq");
		this.reveUnit = reveUnit;
		this.reveEmpNo = reveEmpNo;
		this.reveCustId = reveCustId;
		this.reveBusiType = reveBusiType;
		this.reveCurrentTick = reveCurrentTick;
		this.reveFileNo = reveFileNo;
		this.reveGps = reveGps;
		this.photos = photos;
		this.reveIp = reveIp;
		this.reveRemark = reveRemark;
		this.listener = listener;
	}

	@Override
	public XmlResponse send() throws IOException, JDOMParseException {
		Element text = getText();
		MiscUtils.setChildText(text, "REVE-UNIT", reveUnit);
		MiscUtils.setChildText(text, "REVE-EMP-NO", reveEmpNo);
		MiscUtils.setChildText(text, "REVE-CUST-ID", reveCustId);
		MiscUtils.setChildText(text, "REVE-BUSI-TYPE", reveBusiType);
		MiscUtils.setChildText(text, "REVE-CURRENTTICK", reveCurrentTick);
		MiscUtils.setChildText(text, "REVE-FILE-NO", reveFileNo);
		MiscUtils.setChildText(text, "REVE-GPS", reveGps);

		// Photos are numbered from 1 in list order: the second item becomes REVE-PHOTO2 with its
		// description under TIME-PHOTO2. An empty list adds no photo elements.
		for (int i = 0; i < photos.size(); i++) {
			ImageItem photo = photos.get(i);
			String photoString = photo.getPath();
			String timeString = photo.getDescription();
			MiscUtils.setChildText(text, String.format("REVE-PHOTO%s", String.valueOf(i + 1)), photoString);
			MiscUtils.setChildText(text, String.format("TIME-PHOTO%s", String.valueOf(i + 1)), timeString);
		}

		MiscUtils.setChildText(text, "REVE-IP", reveIp);
		MiscUtils.setChildText(text, "REVE-REMARK", reveRemark);


		// Uses the progress-reporting send so the listener receives percentages during the write.
		return sendWithProgress(listener);
	}
}
