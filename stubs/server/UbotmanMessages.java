package server;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import org.jdom.Element;

/**
 * The stand-in bank server's messages for the staff's UBOTMan uploads: a customer file with its photos
 * (PhotoUploadRq) and a visit sign-in with its signature and photos (GetOutRq). Each checks the upload against
 * the staff roster (data-ubotman.xml), keeps it by file number and answers the finish time and file number.
 */
class UbotmanMessages {

    static void register(Map<String, BankServer.Message> messages) {
        messages.put("PhotoUploadRq", UbotmanMessages::photoUpload);
        messages.put("GetOutRq", UbotmanMessages::getOut);
    }

    /** REVE-UNIT, -EMP-NO, -CUST-ID or -REMARK, -BUSI-TYPE, -FILE-NO, -PHOTOn -> kept in UbotmanFiles. */
    static void photoUpload(Element request, Element reply, Data data) throws BankServer.Failure {
        String fileNo = Data.field(request, "REVE-FILE-NO");
        if (!fileNo.matches("[0-9]-[0-9]{12}-[0-9]{14}")) throw new BankServer.Failure("U0003", "檔號格式錯誤：" + fileNo);
        String type = Data.field(request, "REVE-BUSI-TYPE");
        if (!type.matches("[1-6]")) throw new BankServer.Failure("U0004", "業種代號錯誤：" + type);
        if (Data.field(request, "REVE-CUST-ID").isEmpty()
                && (!type.equals("6") || Data.field(request, "REVE-REMARK").isEmpty())) {
            throw new BankServer.Failure("U0005", "缺少客戶ID");
        }
        Element file = keep(request, data, "UbotmanFiles", "File", 6, "REVE-CUST-ID", "REVE-BUSI-TYPE", "REVE-REMARK");
        reply.addContent(new Element("SEND-EMP-NO").setText(file.getAttributeValue("REVE-EMP-NO")));
        reply.addContent(new Element("SEND-FINSH-TIME").setText(file.getAttributeValue("FinishTime")));
        reply.addContent(new Element("SEND-FILE-NO").setText(fileNo));
    }

    /** REVE-UNIT, -EMP-NO, -CUST-ID, -FILE-NO, -SIGNTURE, -PHOTOn -> kept in UbotmanGetOuts. */
    static void getOut(Element request, Element reply, Data data) throws BankServer.Failure {
        String fileNo = Data.field(request, "REVE-FILE-NO");
        if (!fileNo.matches("[0-9]{14}")) throw new BankServer.Failure("U0003", "檔號格式錯誤：" + fileNo);
        if (Data.field(request, "REVE-CUST-ID").isEmpty()) throw new BankServer.Failure("U0005", "缺少客戶ID");
        jpeg(request, "REVE-SIGNTURE", "TIME-SIGNTURE", "簽名");
        Element visit = keep(request, data, "UbotmanGetOuts", "GetOut", 3, "REVE-CUST-ID", "REVE-SIGNTURE", "TIME-SIGNTURE");
        reply.addContent(new Element("SEND-EMP-NO").setText(visit.getAttributeValue("REVE-EMP-NO")));
        reply.addContent(new Element("SEND-FINSH-TIME").setText(visit.getAttributeValue("FinishTime")));
        reply.addContent(new Element("SEND-FILE-NO").setText(fileNo));
    }

    /**
     * Checks the staff member and unit and the photos (1..max), then keeps the upload under its file number (a
     * resend replaces it) with its fields, photos and finish time.
     */
    private static Element keep(Element request, Data data, String section, String name, int max, String... fields)
            throws BankServer.Failure {
        String empNo = Data.field(request, "REVE-EMP-NO");
        if (data.find("UbotmanStaff", "EmpNo", empNo) == null) throw new BankServer.Failure("U0001", "查無此員工編號：" + empNo);
        String unit = Data.field(request, "REVE-UNIT");
        if (!unit.matches("[0-9]{3}")) throw new BankServer.Failure("U0002", "單位別錯誤：" + unit);
        Element kept = new Element(name);
        for (String field : new String[] {"REVE-FILE-NO", "REVE-EMP-NO", "REVE-UNIT", "REVE-CURRENTTICK", "REVE-GPS", "REVE-IP"}) {
            kept.setAttribute(field, Data.field(request, field));
        }
        for (String field : fields) kept.setAttribute(field, Data.field(request, field));
        int n = 1;
        for (; request.getChild("REVE-PHOTO" + n) != null; n++) {
            jpeg(request, "REVE-PHOTO" + n, "TIME-PHOTO" + n, "照片" + n);
            kept.addContent(new Element("Photo").setAttribute("Time", Data.field(request, "TIME-PHOTO" + n))
                    .setText(Data.field(request, "REVE-PHOTO" + n)));
        }
        if (n == 1 || n > max + 1) throw new BankServer.Failure("U0006", "照片張數錯誤：" + (n - 1));
        kept.setAttribute("FinishTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        Element old = data.find(section, "REVE-FILE-NO", kept.getAttributeValue("REVE-FILE-NO"));
        if (old != null) old.detach();
        data.root.getChild(section).addContent(kept);
        return kept;
    }

    /** The field must be a base64 JPEG image, and its time field yyyyMMddHHmmss. */
    private static void jpeg(Element request, String field, String timeField, String what) throws BankServer.Failure {
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(Data.field(request, field));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length < 4 || (image[0] & 0xFF) != 0xFF || (image[1] & 0xFF) != 0xD8) {
            throw new BankServer.Failure("U0007", what + "不是JPEG影像");
        }
        if (!Data.field(request, timeField).matches("[0-9]{14}")) throw new BankServer.Failure("U0008", what + "時間格式錯誤");
    }
}
