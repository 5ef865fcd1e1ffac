package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Stand-in for the bank's server, which can't be had here. One port serves both of the app's transports:
 * a DataXML request per TCP connection (as net.XmlRequest and vo_XMLRequest write it; read up to
 * "&lt;/DataXML&gt;", answered with a DataXML reply plus the two characters the app's readers drop), and
 * HTTP POST /MobileWeb/rest/&lt;code&gt; with HttpConn's JSON envelope. Each TxnName or code goes to one
 * handler, which computes its reply from the request and the data (data.xml beside this file, kept in
 * memory per server, where requests add what they create).
 *
 * <p>Alone: mvn -q compile exec:java -Dexec.mainClass=server.BankServer -Dexec.args=8080. In-process:
 * {@link #start()}.
 */
public class BankServer {

    /** One DataXML message: fills the reply's Text from the request's Text and the data. */
    public interface Message {
        void answer(Element request, Element reply, Data data) throws Failure;
    }

    /** One card-application code: the reply body's data for the request body's data (null: header only; a string: header only, with that returnMsg). */
    public interface Rest {
        JsonElement answer(JsonObject request, Data data) throws Failure;
    }

    /** An error status and the text the app shows for it. */
    public static class Failure extends Exception {
        public final String code;

        public Failure(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** The handlers, by TxnName and by code. Each area's file registers its own here. */
    static final Map<String, Message> MESSAGES = new HashMap<>();
    static final Map<String, Rest> RESTS = new HashMap<>();
    static {
        LaunchMessages.register(MESSAGES);
        OfferMessages.register(MESSAGES);
        OfferLocationMessages.register(MESSAGES);
        UbotmanMessages.register(MESSAGES);
        FinLifeMessages.register(MESSAGES);
        CardMessages.register(MESSAGES, RESTS);
        ServicesMessages.register(MESSAGES);
    }

    private static BankServer running;

    private final ServerSocket socket;
    private volatile Data data = new Data();

    BankServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        BankServer server = new BankServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in bank server on 127.0.0.1:" + server.socket.getLocalPort());
        server.serve();
    }

    /**
     * Starts this class loader's server on a free port once (Robolectric's sandboxes each load their own),
     * points ubot.host, ubot.port and ubot.cardapp.url at it, and returns its port.
     */
    public static synchronized int start() {
        if (running == null) {
            try {
                running = new BankServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Thread thread = new Thread(running::serve, "bank-server");
            thread.setDaemon(true);
            thread.start();
        }
        int port = running.socket.getLocalPort();
        System.setProperty("ubot.host", "127.0.0.1");
        System.setProperty("ubot.port", String.valueOf(port));
        System.setProperty("ubot.cardapp.url", "http://127.0.0.1:" + port + "/MobileWeb/rest/");
        return port;
    }

    /** The running server's data, which a test may change before the app asks. */
    public static Data data() {
        return running.data;
    }

    /** Back to data.xml, dropping what requests and tests changed. */
    public static void reset() {
        running.data = new Data();
    }

    private void serve() {
        while (true) {
            try {
                Socket client = socket.accept();
                Thread thread = new Thread(() -> handle(client), "bank-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                System.err.println("bank server: " + e);
            }
        }
    }

    private void handle(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(30000);
            InputStream in = s.getInputStream();
            int first = in.read();
            if (first < 0) return;
            byte[] reply = first == '<' || Character.isWhitespace(first) ? xml(readXml(in, first)) : http(in, first);
            OutputStream out = s.getOutputStream();
            out.write(reply);
            out.flush();
            // Closing with unread bytes would reset the connection under the reply: end ours, drain theirs.
            s.shutdownOutput();
            try {
                while (in.read() >= 0) {
                }
            } catch (IOException e) {
                // the client went without closing: nothing left to drain
            }
        } catch (IOException e) {
            System.err.println("bank server: " + e);
        }
    }

    /** Reads up to the closing DataXML tag: the app doesn't half-close its socket. */
    private static String readXml(InputStream in, int first) throws IOException {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        got.write(first);
        String tail = "";
        byte[] buffer = new byte[8192];
        int n;
        while (!tail.trim().endsWith("</DataXML>") && (n = in.read(buffer)) > 0) {
            got.write(buffer, 0, n);
            tail = tail + new String(buffer, 0, n, StandardCharsets.ISO_8859_1);
            tail = tail.substring(Math.max(0, tail.length() - 64));
        }
        return got.toString(StandardCharsets.UTF_8);
    }

    private byte[] xml(String request) {
        Element header = new Element("Header");
        Element text = new Element("Text");
        String name = "";
        try {
            Element root = new SAXBuilder().build(new StringReader(request)).getRootElement();
            Element rqHeader = root.getChild("Header");
            name = rqHeader == null ? "" : rqHeader.getChildTextTrim("TxnName");
            Message message = MESSAGES.get(name);
            if (message == null) throw new Failure("X9999", "不支援的交易：" + name);
            Element rqText = root.getChild("Text") == null ? new Element("Text") : root.getChild("Text");
            synchronized (this) {
                message.answer(rqText, text, data);
            }
            status(header, name, "0000", "");
        } catch (Failure f) {
            text.removeContent();
            // the readers of net.XmlRequest's replies take the error text from Text: ErrorDesc, or Message (MUBOT's version check)
            text.addContent(new Element("ErrorDesc").setText(f.getMessage()));
            text.addContent(new Element("Message").setText(f.getMessage()));
            status(header, name, f.code, f.getMessage());
        } catch (Exception e) {
            text.removeContent();
            status(header, name, "X9998", "電文無法處理：" + e);
        }
        System.out.println("bank server: " + name + " -> " + header.getChildText("StatusCode"));
        Element reply = new Element("DataXML").addContent(header).addContent(text);
        StringWriter out = new StringWriter();
        try {
            new XMLOutputter(Format.getRawFormat()).output(new Document(reply), out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return (out.toString().trim() + "\r\n").getBytes(StandardCharsets.UTF_8);
    }

    private static void status(Element header, String name, String code, String desc) {
        header.addContent(new Element("RsTime").setText(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
        header.addContent(new Element("TxnName").setText(name.replaceAll("Rq$", "Rs")));
        header.addContent(new Element("StatusCode").setText(code));
        header.addContent(new Element("Encoding").setText("UTF-8"));
        header.addContent(new Element("Language").setText("zh_TW"));
        header.addContent(new Element("ErrorDesc").setText(desc));
    }

    /** HTTP POST /MobileWeb/rest/&lt;code&gt; with {"requestBody":{"data":"&lt;json&gt;"},"requestHeader":{...}}. */
    private byte[] http(InputStream in, int first) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        head.write(first);
        while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) break;
            head.write(b);
        }
        String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
        int length = 0;
        for (String line : lines) {
            if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
        }
        byte[] body = in.readNBytes(length);
        String[] requestLine = lines[0].split(" ");
        String path = requestLine.length > 1 ? requestLine[1] : "";
        String code = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/MobileWeb/images/")) {
            // the pictures the card replies name (UBC001's cardImg), from images/
            File file = new File(Data.DIR, "images/" + code);
            byte[] image = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(((image.length > 0 ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: image/png\r\nContent-Length: "
                    + image.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(image);
            return out.toByteArray();
        }

        JsonObject header = new JsonObject();
        JsonObject reply = new JsonObject();
        reply.add("responseHeader", header);
        try {
            Rest rest = path.startsWith("/MobileWeb/rest/") ? RESTS.get(code) : null;
            if (rest == null) throw new Failure("9999", "不支援的服務：" + code);
            JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject requestBody = request.getAsJsonObject("requestBody");
            JsonObject data = requestBody == null ? new JsonObject()
                    : JsonParser.parseString(requestBody.get("data").getAsString()).getAsJsonObject();
            JsonElement answer;
            synchronized (this) {
                answer = rest.answer(data, this.data);
            }
            header.addProperty("returnCode", "0000");
            header.addProperty("returnMsg", answer != null && answer.isJsonPrimitive() ? answer.getAsString() : "");
            if (answer != null && !answer.isJsonPrimitive()) {
                JsonObject responseBody = new JsonObject();
                responseBody.addProperty("data", answer.toString());
                reply.add("responseBody", responseBody);
            }
        } catch (Failure f) {
            header.addProperty("returnCode", f.code);
            header.addProperty("returnMsg", f.getMessage());
        } catch (RuntimeException e) {
            header.addProperty("returnCode", "9998");
            header.addProperty("returnMsg", "電文無法處理：" + e);
        }
        System.out.println("bank server: " + code + " -> " + header.get("returnCode").getAsString());
        byte[] json = reply.toString().getBytes(StandardCharsets.UTF_8);
        String response = "HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: " + json.length
                + "\r\nConnection: close\r\n\r\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(response.getBytes(StandardCharsets.ISO_8859_1));
        out.write(json);
        return out.toByteArray();
    }
}
