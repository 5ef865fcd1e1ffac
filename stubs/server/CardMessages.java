package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.util.CryptoUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jdom.Element;

/**
 * The stand-in bank server's card messages: the card application's JSON codes (UBC001...UBC201, HttpConn) and the
 * store-payment barcode request (PaymentForBarcodeRq, DataXML), from data-card.xml and what requests store there.
 * ID numbers come encrypted as StringUtils.encryptField makes them (the app's shared key), or shifted by
 * BarcodePaymentTask's position cipher.
 */
class CardMessages {

    static void register(Map<String, BankServer.Message> messages, Map<String, BankServer.Rest> rests) {
        rests.put("UBC001", CardMessages::cards);
        rests.put("UBC002", CardMessages::customerMobile);
        rests.put("UBC003", CardMessages::verifyOtp);
        rests.put("UBC004", CardMessages::newApplication);
        rests.put("UBC005", CardMessages::sendOtp);
        rests.put("UBC102", CardMessages::application);
        rests.put("UBC103", CardMessages::confirm);
        rests.put("UBC104", CardMessages::depositorPhotos);
        rests.put("UBC201", CardMessages::supplement);
        messages.put("PaymentForBarcodeRq", CardMessages::barcodes);
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    /** (none) -> agreementPath and the cards on offer, each with its picture's address and its five tab pages. */
    static JsonElement cards(JsonObject request, Data data) {
        String images = System.getProperty("ubot.cardapp.url", "http://127.0.0.1:8080/MobileWeb/rest/").replace("/rest/", "/images/");
        JsonObject answer = new JsonObject();
        answer.addProperty("agreementPath", data.root.getChild("CardProfiles").getAttributeValue("AgreementPath"));
        JsonArray cards = new JsonArray();
        for (Element card : data.list("CardProfiles")) {
            JsonObject json = new JsonObject();
            json.addProperty("cardImg", images + card.getAttributeValue("Image"));
            json.addProperty("cardName", card.getAttributeValue("CardName"));
            json.addProperty("seqNo", card.getAttributeValue("SeqNo"));
            json.add("cardItems", items(card, "Item"));
            cards.add(json);
        }
        answer.add("cards", cards);
        return answer;
    }

    /** iden (O card friend, S depositor), idNo, birthday -> the customer's mobile, where the OTP will go. */
    static JsonElement customerMobile(JsonObject request, Data data) throws BankServer.Failure {
        Element customer = customer(data, id(request), text(request, "birthday"), text(request, "iden"));
        JsonObject answer = new JsonObject();
        answer.addProperty("mobile", customer.getAttributeValue("Mobile"));
        return answer;
    }

    /** iden, idNo, mobile -> sends a six-digit code to the customer's mobile (kept in CardSms) and answers its smsNo. */
    static JsonElement sendOtp(JsonObject request, Data data) throws BankServer.Failure {
        String idNo = id(request);
        Element customer = customer(data, idNo, null, text(request, "iden"));
        if (!customer.getAttributeValue("Mobile").equals(text(request, "mobile")))
            throw new BankServer.Failure("E0051", "手機號碼與本行留存資料不符。");
        String smsNo = String.format("%04d", data.list("CardSms").size() + 1);
        data.root.getChild("CardSms").addContent(new Element("Sms").setAttribute("SmsNo", smsNo).setAttribute("IdNo", idNo)
                .setAttribute("Mobile", text(request, "mobile")).setAttribute("Code", String.format("%06d", RANDOM.nextInt(1000000)))
                .setAttribute("Used", "N"));
        JsonObject answer = new JsonObject();
        answer.addProperty("smsNo", smsNo);
        return answer;
    }

    /** seqNo, iden, idNo, mobile, smsNo, smsCode -> checks the code once; the card's application notes and card types. */
    static JsonElement verifyOtp(JsonObject request, Data data) throws BankServer.Failure {
        Element sms = data.find("CardSms", "SmsNo", text(request, "smsNo"));
        if (sms == null || !sms.getAttributeValue("IdNo").equals(id(request)) || !sms.getAttributeValue("Mobile").equals(text(request, "mobile"))
                || !sms.getAttributeValue("Code").equals(text(request, "smsCode")) || sms.getAttributeValue("Used").equals("Y"))
            throw new BankServer.Failure("E0031", "簡訊驗證碼錯誤，請重新取得驗證碼。");
        sms.setAttribute("Used", "Y");
        Element card = card(data, text(request, "seqNo"));
        JsonObject answer = new JsonObject();
        answer.addProperty("applyDesc", card.getAttributeValue("ApplyDesc"));
        answer.addProperty("applyDescPath", card.getAttributeValue("ApplyDescPath"));
        JsonArray types = new JsonArray();
        boolean gifts = false;
        for (Element type : data.list("CardTypes")) {
            if (!type.getAttributeValue("SeqNo").equals(card.getAttributeValue("SeqNo"))) continue;
            JsonObject json = new JsonObject();
            json.addProperty("agreeStatement", type.getAttributeValue("AgreeStatement"));
            json.addProperty("cardTypeImg", type.getAttributeValue("Image"));
            json.addProperty("cardTypeName", type.getAttributeValue("CardTypeName"));
            json.addProperty("cardTypeNo", type.getAttributeValue("CardTypeNo"));
            json.add("cardItems", items(type, "Rule"));
            json.add("cardTypeItems", items(type, "Discussion"));
            JsonArray giftList = new JsonArray();
            for (Object o : type.getChildren("Gift")) {
                JsonObject gift = new JsonObject();
                gift.addProperty("giftCode", ((Element) o).getAttributeValue("Code"));
                gift.addProperty("giftName", ((Element) o).getAttributeValue("Name"));
                giftList.add(gift);
            }
            gifts |= giftList.size() > 0;
            json.add("cardGifts", giftList);
            types.add(json);
        }
        answer.addProperty("haveGift", gifts ? "Y" : "N");
        answer.add("cardTypes", types);
        return answer;
    }

    /** idNo, birthday, seqNo -> iden O / S for a customer (who goes the OTP way), else a new web application's applyId. */
    static JsonElement newApplication(JsonObject request, Data data) throws BankServer.Failure {
        String idNo = id(request);
        card(data, text(request, "seqNo"));
        JsonObject answer = new JsonObject();
        Element customer = customer(data, idNo, text(request, "birthday"));
        if (customer != null) {
            answer.addProperty("iden", "Y".equals(customer.getAttributeValue("CardFriend")) ? "O" : "S");
            return answer;
        }
        answer.addProperty("iden", "");
        answer.addProperty("applyId", store(data, idNo, text(request, "seqNo"), "線上申請"));
        return answer;
    }

    /**
     * The card friend's / depositor's application (UBC102ReqBody) -> kept for confirmation (one per ID), and the
     * filled application form as a JPEG: the bank's data of the customer where the request leaves a field out.
     */
    static JsonElement application(JsonObject request, Data data) throws BankServer.Failure {
        String idNo = id(request);
        String iden = text(request, "iden");
        Element customer = customer(data, idNo, text(request, "birthday"), iden);
        Element type = data.find("CardTypes", "CardTypeNo", text(request, "cardTypeNo"));
        if (type == null) throw new BankServer.Failure("E1021", "查無申請的卡別。");
        if (!text(request, "agree1").matches("[YN]") || !text(request, "agree2").matches("[YN]"))
            throw new BankServer.Failure("E1022", "請回答商議條款的兩項同意事項。");
        BufferedImage sign1 = image(text(request, "signature1"));
        BufferedImage sign2 = image(text(request, "signature2"));
        if (sign1 == null || sign2 == null) throw new BankServer.Failure("E1023", "未簽名無法申辦，請進行簽名。");
        Element photos = data.find("CardUploads", "IdNo", idNo);
        Element application = data.find("CardApplications", "IdNo", idNo);
        if (application == null || !"待確認".equals(application.getAttributeValue("Status")))
            application = data.find("CardApplications", "ApplyId", store(data, idNo, type.getAttributeValue("SeqNo"), "待確認"));
        application.setAttribute("Iden", iden).setAttribute("CardTypeNo", type.getAttributeValue("CardTypeNo"))
                .setAttribute("GiftCode", text(request, "giftCode")).setAttribute("Agree1", text(request, "agree1"))
                .setAttribute("Agree2", text(request, "agree2")).setAttribute("Photos", photos == null ? "0" : photos.getAttributeValue("Count"));

        String[][] lines = {
            { "申請卡別", type.getAttributeValue("CardTypeName") }, { "首刷禮", text(request, "giftName") },
            { "中文姓名", or(request, "cname", customer, "CName") }, { "英文姓名", or(request, "ename", customer, "EName") },
            { "身分證字號", idNo.substring(0, 6) + "****" }, { "出生日期", customer.getAttributeValue("Birthday") },
            { "行動電話", customer.getAttributeValue("Mobile") },
            { "聯絡電話", or(request, "tel", customer, "Tel") + " " + or(request, "telExt", customer, "TelExt") },
            { "電子郵件", or(request, "email", customer, "Email") }, { "寄卡地址", or(request, "sendAddress", customer, "SendAddress") },
            { "帳單地址", or(request, "billAddress", customer, "BillAddress") }, { "公司名稱", or(request, "companyName", customer, "CompanyName") },
            { "公司電話", or(request, "companyTel", customer, "CompanyTel") + " " + or(request, "companyTelExt", customer, "CompanyTelExt") },
            { "公司地址", or(request, "companyAddress", customer, "CompanyAddress") },
            { "推廣人員", text(request, "promoter") + " " + text(request, "promoterCode") },
            { "行銷同意", text(request, "agree1") }, { "電子帳單", text(request, "agree2") },
            { "證件照片", "S".equals(iden) ? application.getAttributeValue("Photos") + " 張" : "" },
            { "申請編號", application.getAttributeValue("ApplyId") } };
        BufferedImage form = new BufferedImage(720, 1000, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = form.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 720, 1000);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        g.drawString(("O".equals(iden) ? "卡友" : "存戶") + "信用卡申請書", 220, 50);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 20));
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i][0] + "：" + lines[i][1], 30, 100 + 36 * i);
        g.drawImage(sign1, 30, 800, 300, 150, null);
        g.drawImage(sign2, 390, 800, 300, 150, null);
        g.dispose();
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        try {
            ImageIO.write(form, "jpg", jpg);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("jpgFile", Base64.getEncoder().encodeToString(jpg.toByteArray()));
        return answer;
    }

    /** idNo, check (Y: mail the form) -> sends the application waiting for confirmation. */
    static JsonElement confirm(JsonObject request, Data data) throws BankServer.Failure {
        Element application = data.find("CardApplications", "IdNo", id(request));
        if (application == null || !"待確認".equals(application.getAttributeValue("Status")))
            throw new BankServer.Failure("E1031", "查無待確認的申請資料，請重新申辦。");
        application.setAttribute("Status", "已送出").setAttribute("Mail", text(request, "check"));
        Element customer = data.find("CardCustomers", "IdNo", application.getAttributeValue("IdNo"));
        return new JsonPrimitive("您的信用卡申請已送出，申請編號 " + application.getAttributeValue("ApplyId") + "。"
                + ("Y".equals(text(request, "check")) ? "申請書將寄至 " + customer.getAttributeValue("Email") + "。" : ""));
    }

    /** A depositor's idNo and ID photos (image1, image2 front and back required; 3, 4 financial and other). */
    static JsonElement depositorPhotos(JsonObject request, Data data) throws BankServer.Failure {
        String idNo = id(request);
        customer(data, idNo, null, "S");
        if (image(text(request, "image1")) == null || image(text(request, "image2")) == null)
            throw new BankServer.Failure("E1041", "請確認上傳照片，身分證需上傳正反面。");
        int count = photos(request);
        Element upload = data.find("CardUploads", "IdNo", idNo);
        if (upload == null) data.root.getChild("CardUploads").addContent(upload = new Element("Upload").setAttribute("IdNo", idNo));
        upload.setAttribute("Count", String.valueOf(count));
        return new JsonPrimitive("已收到證件照片 " + count + " 張。");
    }

    /** idNo, name, reason (A card application, T credit limit), image1..4 -> a supplementary documents case. */
    static JsonElement supplement(JsonObject request, Data data) throws BankServer.Failure {
        String idNo = id(request);
        String reason = text(request, "reason");
        if (text(request, "name").isEmpty() || !reason.matches("[AT]")) throw new BankServer.Failure("E2011", "補件資料不完整，請重新輸入。");
        int count = photos(request);
        if (count == 0) throw new BankServer.Failure("E2012", "請確認上傳照片，需至少上傳一張照片。");
        String caseNo = String.format("D%05d", data.list("CardSupplements").size() + 1);
        data.root.getChild("CardSupplements").addContent(new Element("Supplement").setAttribute("CaseNo", caseNo).setAttribute("IdNo", idNo)
                .setAttribute("Name", text(request, "name")).setAttribute("Reason", reason).setAttribute("Photos", String.valueOf(count)));
        return new JsonPrimitive(text(request, "name") + " 您好，您的" + ("A".equals(reason) ? "辦卡補件" : "調額補件") + "資料 " + count
                + " 張已收到，案件編號 " + caseNo + "。");
    }

    /**
     * REVE-ID, REVE-BIRTH (position-shifted) -> the holder's statement and the three store barcodes (Code 39, between
     * '*'): due date (ROC yyMMdd) and collection code; payment number; statement month (ROC yyMM), two check
     * characters and the amount, once for the total (3) and once for the minimum due (4).
     */
    static void barcodes(Element request, Element reply, Data data) throws BankServer.Failure {
        String idNo = unshift(Data.field(request, "REVE-ID"));
        String birthday = unshift(Data.field(request, "REVE-BIRTH"));
        Element statement = null;
        for (Element s : data.list("CardStatements")) {
            if (s.getAttributeValue("IdNo").equals(idNo) && s.getAttributeValue("Birthday").equals(birthday)) statement = s;
        }
        if (statement == null) throw new BankServer.Failure("E0201", "查無您的信用卡帳單資料，請確認身分證字號及出生日期。");
        String due = statement.getAttributeValue("DueDate");
        String month = statement.getAttributeValue("StmtDate");
        String first = roc(due.substring(0, 4)) + due.substring(4) + statement.getAttributeValue("Agent");
        String second = statement.getAttributeValue("PayNo");
        String[] amounts = { statement.getAttributeValue("TotalBal"), statement.getAttributeValue("MinDue") };
        reply.addContent(new Element("SEND-MB-STMT-DATE").setText(month));
        reply.addContent(new Element("SEND-MB-DUE-DATE").setText(due));
        reply.addContent(new Element("SEND-MB-TOTAL-BAL").setText(amounts[0]));
        reply.addContent(new Element("SEND-MB-MIN-DUE").setText(amounts[1]));
        reply.addContent(new Element("SEND-MB-BARCODE-1").setText("*" + first + "*"));
        reply.addContent(new Element("SEND-MB-BARCODE-2").setText("*" + second + "*"));
        for (int i = 0; i < 2; i++) {
            String third = roc(month.substring(0, 4)) + month.substring(4) + "%s" + String.format("%09d", Long.parseLong(amounts[i]));
            reply.addContent(new Element("SEND-MB-BARCODE-" + (3 + i)).setText("*" + String.format(third, check(first + second + String.format(third, "00"))) + "*"));
        }
    }

    /** The two check characters: the sums of the odd and of the even positions' values, each mod 11 (0 'A', 10 'B'). */
    static String check(String codes) {
        int[] sums = new int[2];
        for (int i = 0; i < codes.length(); i++) {
            char c = codes.charAt(i);
            sums[i % 2] += Character.isDigit(c) ? c - '0' : (c - 'A') % 9 + 1;
        }
        StringBuilder out = new StringBuilder();
        for (int sum : sums) out.append(sum % 11 == 0 ? "A" : sum % 11 == 10 ? "B" : String.valueOf(sum % 11));
        return out.toString();
    }

    /** The last two digits of the ROC year of a western year. */
    private static String roc(String year) {
        return String.format("%02d", (Integer.parseInt(year) - 1911) % 100);
    }

    /** Undoes BarcodePaymentTask's cipher: the character at 1-based position i was moved i places forward. */
    static String unshift(String text) throws BankServer.Failure {
        StringBuilder out = new StringBuilder();
        for (int i = 1; i <= text.length(); i++) {
            char c = text.charAt(i - 1);
            if (c >= '0' && c <= '9') out.append((char) ('0' + Math.floorMod(c - '0' - i, 10)));
            else if (c >= 'A' && c <= 'Z') out.append((char) ('A' + Math.floorMod(c - 'A' - i, 26)));
            else throw new BankServer.Failure("E0202", "身分證字號或出生日期格式錯誤。");
        }
        return out.toString();
    }

    /** The request's idNo in plain text: the app encrypts it with the key it shares with the bank. */
    static String id(JsonObject request) throws BankServer.Failure {
        try {
            return CryptoUtil.decrypt(text(request, "idNo"), MiscUtils.getSecondEmbeddedValue());
        } catch (Exception e) {
            throw new BankServer.Failure("E0001", "身分證字號資料錯誤，請重新輸入。");
        }
    }

    /** The customer of this ID (and birthday, when given) in the role iden names (O card friend, S depositor). */
    static Element customer(Data data, String idNo, String birthday, String iden) throws BankServer.Failure {
        Element customer = customer(data, idNo, birthday);
        String role = "O".equals(iden) ? "CardFriend" : "S".equals(iden) ? "Depositor" : null;
        if (customer == null || role == null || !"Y".equals(customer.getAttributeValue(role)))
            throw new BankServer.Failure("E0021", "查無" + ("O".equals(iden) ? "卡友" : "存戶") + "資料，請確認身分證字號及出生日期。");
        return customer;
    }

    private static Element customer(Data data, String idNo, String birthday) {
        Element customer = data.find("CardCustomers", "IdNo", idNo);
        return customer == null || birthday != null && !birthday.equals(customer.getAttributeValue("Birthday")) ? null : customer;
    }

    private static Element card(Data data, String seqNo) throws BankServer.Failure {
        Element card = data.find("CardProfiles", "SeqNo", seqNo);
        if (card == null) throw new BankServer.Failure("E0041", "查無申辦的卡片。");
        return card;
    }

    /** Adds an application with a new ApplyId (AP + sequence) in the given status; answers the id. */
    private static String store(Data data, String idNo, String seqNo, String status) {
        String applyId = String.format("AP%06d", data.list("CardApplications").size() + 1);
        data.root.getChild("CardApplications").addContent(new Element("Application").setAttribute("ApplyId", applyId)
                .setAttribute("IdNo", idNo).setAttribute("SeqNo", seqNo).setAttribute("Status", status));
        return applyId;
    }

    /** The record's children of one name as [{itemName, itemPath}]. */
    private static JsonArray items(Element record, String name) {
        JsonArray items = new JsonArray();
        for (Object o : record.getChildren(name)) {
            JsonObject item = new JsonObject();
            item.addProperty("itemName", ((Element) o).getAttributeValue("Name"));
            item.addProperty("itemPath", ((Element) o).getAttributeValue("Path"));
            items.add(item);
        }
        return items;
    }

    /** How many of image1..image4 are pictures. */
    private static int photos(JsonObject request) {
        int count = 0;
        for (int i = 1; i <= 4; i++) count += image(text(request, "image" + i)) == null ? 0 : 1;
        return count;
    }

    /** A base64 picture (PNG or JPEG), or null when it is empty or none. */
    private static BufferedImage image(String base64) {
        try {
            return base64.isEmpty() ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String or(JsonObject request, String field, Element customer, String attribute) {
        return text(request, field).isEmpty() ? customer.getAttributeValue(attribute) : text(request, field);
    }

    private static String text(JsonObject request, String field) {
        JsonElement value = request.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
