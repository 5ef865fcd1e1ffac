package app.network;

import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MiscUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Sends one request document to the bank server over the socket transport of net.XmlRequest and
 * gives back the reply text, without the two characters that end it ("" when nothing came back).
 */
public class LegacyApiClient {

	public String send(String xml) throws IOException {
		Socket socket = new Socket(AppUtils.host, AppUtils.port);
		try {
			socket.setSoTimeout(AppUtils.maxChunkSize);
			OutputStream out = socket.getOutputStream();
			InputStream in = socket.getInputStream();
			out.write(xml.getBytes("UTF-8"));
			out.flush();
			String responseText = MiscUtils.readStreamToString(in, "UTF-8");
			return responseText.length() < 2 ? "" : responseText.substring(0, responseText.length() - 2);
		} finally {
			socket.close();
		}
	}
}
