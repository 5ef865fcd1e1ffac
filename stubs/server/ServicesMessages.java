package server;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * The stand-in bank server's messages for customer service (Services): app members (register, check, delete),
 * service phones, message board, Q&amp;A, the card wallet, branches and ATMs, downloads. Members are kept by the
 * RegisterId the app sends (its device id as the app enciphers it: compared, never deciphered; OfferMessages'
 * member area reads them too); wallet cards, by the plain DeviceId the card screens send, are cards of the
 * catalogue of the area files' Cards; OfferLocationMessages reads the Wallets too.
 */
class ServicesMessages {

    static void register(Map<String, BankServer.Message> messages) {
        messages.put("MemberCheckRq", ServicesMessages::memberCheck);
        messages.put("MBankRegRq", ServicesMessages::memberRegister);
        messages.put("MemberDeleteRq", ServicesMessages::memberDelete);
        messages.put("ServicePhoneInqRq", ServicesMessages::servicePhones);
        messages.put("MessageBoardRq", ServicesMessages::messageBoard);
        messages.put("QAInqRq", ServicesMessages::questions);
        messages.put("RefCardListRq", ServicesMessages::walletList);
        messages.put("RefCardChgRq", ServicesMessages::walletChange);
        messages.put("BranchInqRq", ServicesMessages::branches);
        messages.put("DownMenuRq", ServicesMessages::downloadMenus);
        messages.put("DownActListRq", ServicesMessages::downloadItems);
        messages.put("DownActDetailRq", ServicesMessages::downloadCard);
        messages.put("DownPicActDetailRq", ServicesMessages::downloadPictures);
    }

    private static String required(Element request, String name) throws BankServer.Failure {
        String value = Data.field(request, name);
        if (value.isEmpty() || value.equals("null")) throw new BankServer.Failure("X0001", "缺少欄位：" + name);
        return value;
    }

    private static Element member(Data data, String registerId) {
        return data.find("Members", "RegisterId", registerId);
    }

    /** RegisterId -> 0000 when this device may register; X0002 when it is a member already. */
    static void memberCheck(Element request, Element reply, Data data) throws BankServer.Failure {
        if (member(data, required(request, "RegisterId")) != null) {
            throw new BankServer.Failure("X0002", "此裝置已註冊為APP會員，無須重新註冊。");
        }
    }

    /**
     * Sex (0/1), Email, CellPhone, Birthday (yyyy/MM/dd), Checked, Version, MobileType, RegisterId -> a new member
     * and its MemberId; X0009 when the device is a member already.
     */
    static void memberRegister(Element request, Element reply, Data data) throws BankServer.Failure {
        String registerId = required(request, "RegisterId");
        String sex = required(request, "Sex");
        String birthday = required(request, "Birthday");
        if (!sex.equals("0") && !sex.equals("1")) throw new BankServer.Failure("X0001", "性別資料有誤：" + sex);
        checkDate(birthday);
        if (!"checked".equals(Data.field(request, "Checked"))) throw new BankServer.Failure("X0003", "請先同意個人資料告知事項。");
        if (member(data, registerId) != null) throw new BankServer.Failure("X0009", "此裝置已是APP會員，已為您恢復會員資格。");
        Element members = data.root.getChild("Members");
        int next = Integer.parseInt(members.getAttributeValue("Next"));
        members.setAttribute("Next", String.valueOf(next + 1));
        String memberId = "UB" + next;
        members.addContent(new Element("Member").setAttribute("MemberId", memberId).setAttribute("RegisterId", registerId)
                .setAttribute("Sex", sex).setAttribute("Email", required(request, "Email"))
                .setAttribute("CellPhone", required(request, "CellPhone")).setAttribute("Birthday", birthday)
                .setAttribute("Version", required(request, "Version")).setAttribute("MobileType", Data.field(request, "MobileType")));
        reply.addContent(new Element("MemberId").setText(memberId));
        reply.addContent(new Element("RsMeaaage").setText("會員註冊成功，您的會員編號為 " + memberId + "。"));
    }

    private static void checkDate(String date) throws BankServer.Failure {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        format.setLenient(false);
        try {
            if (format.parse(date).after(new Date()) || !date.matches("\\d{4}/\\d{2}/\\d{2}")) throw new ParseException(date, 0);
        } catch (ParseException e) {
            throw new BankServer.Failure("X0001", "出生年月日資料有誤：" + date);
        }
    }

    /** Sex, Email, CellPhone, Birthday, DeleteId, MobileType -> the member removed when all match what it registered. */
    static void memberDelete(Element request, Element reply, Data data) throws BankServer.Failure {
        Element member = member(data, required(request, "DeleteId"));
        if (member == null) throw new BankServer.Failure("X0003", "查無此裝置的會員資料。");
        for (String name : new String[] {"Sex", "Email", "CellPhone", "Birthday"}) {
            if (!member.getAttributeValue(name).equals(Data.field(request, name))) {
                throw new BankServer.Failure("X0004", "輸入的資料與註冊資料不符，請再次確認。");
            }
        }
        member.detach();
        reply.addContent(new Element("DeleteCount").setText("1"));
        reply.addContent(new Element("RsMeaaage").setText("您的會員資料已刪除，感謝您的使用。"));
    }

    /** Every department's phone; the app keeps those of CreaterDeptId B (bank) or C (cards). */
    static void servicePhones(Element request, Element reply, Data data) {
        for (Element phone : data.list("ServicePhones")) {
            Element record = new Element("RECORD");
            Data.copy(phone, record, "ServiceDept", "PhoneArea", "PhoneNumber", "CreaterDeptId");
            reply.addContent(record);
        }
    }

    /** The header says ISO-8859-1: each character of a field stands for one byte of its UTF-8 text. */
    private static String latin(Element request, String name) {
        return new String(Data.field(request, name).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** CName, Sex, Age, Tel, Email, Address, Message, Service -> the message kept in Messages. */
    static void messageBoard(Element request, Element reply, Data data) throws BankServer.Failure {
        Element message = new Element("Message");
        for (String name : new String[] {"CName", "Sex", "Age", "Tel", "Email", "Address", "Service", "Message"}) {
            String value = latin(request, name);
            if (value.isEmpty()) throw new BankServer.Failure("X0001", "留言資料不完整：" + name);
            message.setAttribute(name, value);
        }
        if (!message.getAttributeValue("Age").matches("\\d{1,3}")) throw new BankServer.Failure("X0001", "年齡格式有誤。");
        if (!message.getAttributeValue("Email").matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
            throw new BankServer.Failure("X0001", "電子信箱格式有誤。");
        }
        data.root.getChild("Messages").addContent(message.setAttribute("Time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
    }

    static void questions(Element request, Element reply, Data data) {
        for (Element qa : data.list("QAs")) {
            Element record = new Element("RECORD");
            Data.copy(qa, record, "Id", "Question", "Answer");
            reply.addContent(record);
        }
    }

    /** DeviceId -> the cards in that device's wallet, in the order they were added. */
    static void walletList(Element request, Element reply, Data data) throws BankServer.Failure {
        String deviceId = required(request, "DeviceId");
        for (Element held : data.list("Wallets")) {
            if (!deviceId.equals(held.getAttributeValue("DeviceId"))) continue;
            Element card = data.find("Cards", "CardId", held.getAttributeValue("CardId"));
            Element record = new Element("RECORD");
            Data.copy(card, record, "CardId", "CardName");
            reply.addContent(record);
        }
    }

    /** DeviceId, CardId, Action A (add a catalogue card) or D (remove a held card). */
    static void walletChange(Element request, Element reply, Data data) throws BankServer.Failure {
        String deviceId = required(request, "DeviceId");
        String cardId = required(request, "CardId");
        Element held = null;
        for (Element h : data.list("Wallets")) {
            if (deviceId.equals(h.getAttributeValue("DeviceId")) && cardId.equals(h.getAttributeValue("CardId"))) held = h;
        }
        switch (Data.field(request, "Action")) {
            case "A":
                if (data.find("Cards", "CardId", cardId) == null) throw new BankServer.Failure("X0002", "查無此卡片：" + cardId);
                if (held != null) throw new BankServer.Failure("X0003", "此卡片已在您的卡片中。");
                data.root.getChild("Wallets").addContent(new Element("Held").setAttribute("DeviceId", deviceId).setAttribute("CardId", cardId));
                break;
            case "D":
                if (held == null) throw new BankServer.Failure("X0004", "您的卡片中沒有此卡片。");
                held.detach();
                break;
            default:
                throw new BankServer.Failure("X0001", "不支援的動作：" + Data.field(request, "Action"));
        }
    }

    /**
     * longitudes, latitude (nearby: within 10 km, nearest first, with Distance in km) or ZipCode (that district),
     * Type 1 (branches) or 2 (ATMs).
     */
    static void branches(Element request, Element reply, Data data) throws BankServer.Failure {
        String type = Data.field(request, "Type");
        if (!type.equals("1") && !type.equals("2")) throw new BankServer.Failure("X0001", "不支援的據點類型：" + type);
        String zip = Data.field(request, "ZipCode");
        boolean nearby = zip.isEmpty();
        double lon = 0, lat = 0;
        if (nearby) {
            try {
                lon = Double.parseDouble(Data.field(request, "longitudes"));
                lat = Double.parseDouble(Data.field(request, "latitude"));
            } catch (NumberFormatException e) {
                throw new BankServer.Failure("X0001", "請提供您的位置或選擇區域。");
            }
        }
        List<Element> found = new ArrayList<>();
        for (Element branch : data.list("Branches")) {
            if (!type.equals(branch.getAttributeValue("Type"))) continue;
            double km = distance(lat, lon, Double.parseDouble(branch.getAttributeValue("MapY")), Double.parseDouble(branch.getAttributeValue("MapX")));
            if (nearby ? km > 10 : !zip.equals(branch.getAttributeValue("ZipCode"))) continue;
            found.add(((Element) branch.clone()).setAttribute("Distance", String.format("%.2f", km)));
        }
        if (nearby) found.sort(Comparator.comparingDouble(b -> Double.parseDouble(b.getAttributeValue("Distance"))));
        for (Element branch : found) {
            Element record = new Element("RECORD");
            Data.copy(branch, record, "BranchName", "MapX", "MapY", "ZipCode", "City", "Cantonof", "Address", "Telephone",
                    "isATM", "UBcategory3", "isCDM", "isPEM");
            if (nearby) Data.copy(branch, record, "Distance");
            reply.addContent(record);
        }
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    static void downloadMenus(Element request, Element reply, Data data) {
        for (Element menu : data.list("DownMenus")) {
            Element record = new Element("RECORD");
            Data.copy(menu, record, "MainMenuCode", "MainMenuName");
            reply.addContent(record);
        }
    }

    private static Element downloadItem(Element request, Data data) throws BankServer.Failure {
        String menu = required(request, "MainMenuCode");
        String id = required(request, "Id");
        for (Element item : data.list("DownItems")) {
            if (menu.equals(item.getAttributeValue("MainMenuCode")) && id.equals(item.getAttributeValue("Id"))) return item;
        }
        throw new BankServer.Failure("X0001", "查無此下載項目。");
    }

    /** MainMenuCode, PhonePixel -> the category's items with their logos. */
    static void downloadItems(Element request, Element reply, Data data) throws BankServer.Failure {
        String menu = required(request, "MainMenuCode");
        if (data.find("DownMenus", "MainMenuCode", menu) == null) throw new BankServer.Failure("X0001", "查無此下載類別：" + menu);
        for (Element item : data.list("DownItems")) {
            if (!menu.equals(item.getAttributeValue("MainMenuCode"))) continue;
            Element record = new Element("RECORD");
            Data.copy(item, record, "MainMenuCode", "Id", "Name");
            record.addContent(new Element("LogoData").setText(data.image(item.getAttributeValue("Logo"))));
            reply.addContent(record);
        }
    }

    /** MainMenuCode, Id, PhonePixel -> the card: its picture, text and the e-mail it is shared with. */
    static void downloadCard(Element request, Element reply, Data data) throws BankServer.Failure {
        Element item = downloadItem(request, data);
        Element record = new Element("RECORD");
        Data.copy(item, record, "MainMenuCode", "Id", "Name");
        record.addContent(new Element("ImageData").setText(data.image(item.getAttributeValue("Image"))));
        Data.copy(item, record, "Contents", "EmailSubject", "EmailContents");
        reply.addContent(record);
    }

    /** MainMenuCode, Id, PhonePixel -> the set's logo and up to nine pictures (Image1Data..Image9Data, empty when absent). */
    static void downloadPictures(Element request, Element reply, Data data) throws BankServer.Failure {
        Element item = downloadItem(request, data);
        Element record = new Element("RECORD");
        Data.copy(item, record, "MainMenuCode", "Id", "Name");
        record.addContent(new Element("LogoData").setText(data.image(item.getAttributeValue("Logo"))));
        String[] pictures = item.getAttributeValue("Pictures").split(",");
        for (int i = 1; i <= 9; i++) {
            record.addContent(new Element("Image" + i + "Data").setText(i <= pictures.length ? data.image(pictures[i - 1].trim()) : ""));
        }
        reply.addContent(record);
    }
}
