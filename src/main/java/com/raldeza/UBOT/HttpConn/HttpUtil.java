/*
 * Posts a JSON string over HttpURLConnection and returns the reply body as text. A 200 reply is
 * read as UTF-8, line by line. For 404, 408, 500, 504 and any other code, a message event goes to
 * the MainTitle activity and an empty string is returned. I/O failures propagate to the caller,
 * and the connection is disconnected in every case.
 */
package com.raldeza.UBOT.HttpConn;

import android.app.Activity;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mma.security.component.diagnostics.Debug;

public class HttpUtil {
    private static final String TAG = "HTTP";
    private static final String USER_AGENT = "Mozilla/5.0";
    /**
     * Value is in seconds and is multiplied by 1000 below. Both the connect and read timeouts are
     * therefore 600,000 ms, which is ten minutes.
     */
    private static final int timeout = 600;

    public static String sendPost(Activity act, String url, String data) throws IOException {
        HttpURLConnection conn = null;
        StringBuilder stringBuilder;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(timeout * 1000);
            conn.setReadTimeout(timeout * 1000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("content-type", "application/json");
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            // The body is written and the stream closed before getResponseCode, which completes
            // the request; writing after that call would fail.
            try (BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8))) {
                writer.write(data);
                writer.flush();
            }
            int code = conn.getResponseCode();
            switch (code) {
                case 200:
                    InputStream inputStream = conn.getInputStream();
                    try (BufferedReader in =
                                 new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                        String line;
                        stringBuilder = new StringBuilder();

                        // readLine drops line terminators, so a multi-line reply is joined into
                        // one line; JSON still parses this way.
                        while ((line = in.readLine()) != null) {
                            stringBuilder.append(line);
                        }

                        Debug.WriteLine(TAG, "Response Content :\n" + stringBuilder.toString());
                    }
                    break;
                case 404:
                    ((MainTitle) act).sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, "404 Not Found");
                    stringBuilder = new StringBuilder();

                    break;
                case 408:
                    ((MainTitle) act).sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, "408 Request Timeout");
                    stringBuilder = new StringBuilder();

                    break;
                case 500:
                    ((MainTitle) act).sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, "500 Internal Server Error");
                    stringBuilder = new StringBuilder();

                    break;
                case 504:
                    ((MainTitle) act).sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, "504 Gateway Timeout");
                    stringBuilder = new StringBuilder();

                    break;
                // Any other status, including other 2xx codes, is handled as a connection error
                // and shown with the app's connection_error string.
                default:
                    ((MainTitle) act).sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, act.getResources().getString(R.string.connection_error));
                    stringBuilder = new StringBuilder();

                    break;
            }
            // The result is empty for every non-200 status. HttpTask then gets null from Gson and
            // makes no listener call.
            return stringBuilder.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
