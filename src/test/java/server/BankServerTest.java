package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.raldeza.UBOT.AppTestCase;
import com.raldeza.UBOT.net.XmlResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

/**
 * The stand-in bank server's messages over the wire as the app uses it: requests written as net.XmlRequest writes
 * them (its send() isn't in the build yet), replies read as it reads them into net.XmlResponse.
 */
public class BankServerTest extends AppTestCase {

    /** One request as net.XmlRequest.send writes it; the reply read to EOF, less its last two characters. */
    private static XmlResponse send(String txnName, String... fields) throws Exception {
        Element header = new Element("Header");
        String[] names = {"ClientTime", "ClientID", "FrnIP", "FrnMsgID", "TxnName", "Encoding", "Language"};
        String[] values = {"20240401120000", "192.168.1.1", "192.168.1.1", "111.333.333.333", txnName, "UTF-8", "zh_TW"};
        for (int i = 0; i < names.length; i++) header.addContent(new Element(names[i]).setText(values[i]));
        Element text = new Element("Text");
        for (int i = 0; i < fields.length; i += 2) text.addContent(new Element(fields[i]).setText(fields[i + 1]));
        StringWriter request = new StringWriter();
        new XMLOutputter(Format.getPrettyFormat()).output(new Document(new Element("DataXML").addContent(header).addContent(text)), request);
        try (Socket socket = new Socket(System.getProperty("ubot.host"), Integer.getInteger("ubot.port"))) {
            OutputStream out = socket.getOutputStream();
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            InputStream in = socket.getInputStream();
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Element root = new SAXBuilder().build(new StringReader(reply.substring(0, reply.length() - 2))).getRootElement();
            return new XmlResponse(root) {};
        }
    }

    private static String status(XmlResponse reply) {
        return reply.getHeader().getChildText("StatusCode");
    }

    @SuppressWarnings("unchecked")
    private static List<Element> records(XmlResponse reply) {
        return new ArrayList<Element>(reply.getText().getChildren("RECORD"));
    }

    @Test
    public void versionCheckComparesTheAppsVersionWithTheLatestAndTheMinimum() throws Exception {
        XmlResponse current = send("ChkVersionRq", "Type", "G", "Version", "5.3.0");
        assertEquals("0000", status(current));
        assertEquals("2", current.getText().getChildText("UpdateType"));
        assertEquals("5.3.0", current.getText().getChildText("Version"));
        assertEquals("30", current.getText().getChildText("Timeout"));

        Element versions = BankServer.data().find("Versions", "Type", "G");
        versions.setAttribute("Latest", "5.10.0");
        XmlResponse optional = send("ChkVersionRq", "Type", "G", "Version", "5.3.0");
        assertEquals("1", optional.getText().getChildText("UpdateType"));
        assertEquals("5.10.0", optional.getText().getChildText("Version"));

        versions.setAttribute("Minimum", "5.4");
        XmlResponse forced = send("ChkVersionRq", "Type", "G", "Version", "5.3.0");
        assertEquals("0", forced.getText().getChildText("UpdateType"));
        assertTrue(forced.getText().getChildText("Message").contains("5.10.0"));

        assertEquals("X0002", status(send("ChkVersionRq", "Type", "G", "Version", "beta")));
    }

    @Test
    public void adsGoOutWhenNewOrChangedWithTheirImages() throws Exception {
        List<Element> all = records(send("LoginADRq", "ADId", "", "ModifyTime", ""));
        assertEquals(3, all.size());
        byte[] png = Base64.getDecoder().decode(all.get(0).getChildTextTrim("ADImageData"));
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.ISO_8859_1));
        assertEquals("W", all.get(0).getChildText("DetailType"));

        List<Element> some = records(send("LoginADRq", "ADId", "AD001,AD002", "ModifyTime", "20240301090000,20230101000000"));
        assertEquals(2, some.size());
        assertEquals("AD002", some.get(0).getChildText("ADId"));
        assertEquals("20240315100000", some.get(0).getChildText("ModifyTime"));
        assertEquals("AD003", some.get(1).getChildText("ADId"));
    }

    @Test
    public void adClicksAreCountedPerAdAndType() throws Exception {
        send("LoginADBClickRq", "ADId", "AD002", "ClickType", "2");
        XmlResponse second = send("LoginADBClickRq", "ADId", "AD002", "ClickType", "2");
        assertEquals("2", second.getText().getChildText("Count"));
        assertEquals("2", BankServer.data().find("Clicks", "ADId", "AD002").getAttributeValue("Count"));
        assertEquals("X0001", status(send("LoginADBClickRq", "ADId", "AD999", "ClickType", "2")));
    }

    @Test
    public void homeSendsBannersAndTextsOnlyForItemsTheAppLacks() throws Exception {
        List<Element> items = records(send("InitHomeRq", "UidFromApp", "H001,H009,,,"));
        assertEquals(4, items.size());
        assertEquals("H001", items.get(0).getChildText("UidFromDB"));
        assertEquals(1, items.get(0).getChildren().size());
        Element banner = items.get(1);
        assertEquals("A1002", banner.getChildText("BannerActivitiesId"));
        assertNotNull(Base64.getDecoder().decode(banner.getChildText("Image")));
        assertEquals("新戶申辦數位帳戶享活存優利", banner.getChildText("RedundantContent"));
        assertEquals(null, items.get(3).getChild("BannerActivitiesId"));
    }

    @Test
    public void helpAnswersEachMenusText() throws Exception {
        XmlResponse help = send("HelpInqRq", "MenuId", "RR-05-04");
        assertEquals("0000", status(help));
        assertEquals(BankServer.data().find("Helps", "MenuId", "RR-05-04").getTextTrim(), help.getText().getChildText("Contents"));
        XmlResponse none = send("HelpInqRq", "MenuId", "RR-99");
        assertEquals("X0001", status(none));
        assertEquals(null, none.getText().getChild("Contents"));
    }

    @Test
    public void unknownMessagesAndCodesGetAnErrorTheAppShows() throws Exception {
        XmlResponse unknown = send("NoSuchRq");
        assertEquals("X9999", status(unknown));
        assertTrue(unknown.getHeader().getChildText("ErrorDesc").contains("NoSuchRq"));

        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("ubot.cardapp.url") + "UBC999").openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("content-type", "application/json");
        http.setDoOutput(true);
        http.getOutputStream().write("{\"requestBody\":{\"data\":\"{}\"},\"requestHeader\":{\"returnCode\":\"\"}}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, http.getResponseCode());
        String json = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"returnCode\":\"9999\"") && json.contains("UBC999"));
    }
}
