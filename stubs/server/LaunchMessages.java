package server;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/** The stand-in bank server's messages for the app's start and home page: version check, ads, home, help. */
class LaunchMessages {

    static void register(Map<String, BankServer.Message> messages) {
        messages.put("ChkVersionRq", LaunchMessages::checkVersion);
        messages.put("LoginADRq", LaunchMessages::loginAds);
        messages.put("LoginADBClickRq", LaunchMessages::adClick);
        messages.put("InitHomeRq", LaunchMessages::initHome);
        messages.put("HelpInqRq", LaunchMessages::help);
    }

    /** Type, Version -> UpdateType 0 (below the minimum: update only), 1 (below the latest: may update), 2 (current). */
    static void checkVersion(Element request, Element reply, Data data) throws BankServer.Failure {
        String type = Data.field(request, "Type");
        String version = Data.field(request, "Version");
        Element record = data.find("Versions", "Type", type);
        if (record == null) throw new BankServer.Failure("X0001", "不支援的裝置類型：" + type);
        String latest = record.getAttributeValue("Latest");
        String updateType;
        String message;
        if (compareVersions(version, record.getAttributeValue("Minimum")) < 0) {
            updateType = "0";
            message = "您的版本 " + version + " 已停止服務，請更新至 " + latest + " 版後使用。";
        } else if (compareVersions(version, latest) < 0) {
            updateType = "1";
            message = "新版本 " + latest + " 已推出，是否立即更新？";
        } else {
            updateType = "2";
            message = "您使用的已是最新版本。";
        }
        reply.addContent(new Element("Message").setText(message));
        reply.addContent(new Element("Version").setText(latest));
        reply.addContent(new Element("UpdateType").setText(updateType));
        reply.addContent(new Element("Timeout").setText(record.getAttributeValue("Timeout")));
    }

    /** Compares dotted versions part by part; a missing part counts as 0. */
    static int compareVersions(String a, String b) throws BankServer.Failure {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        try {
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
                if (d != 0) return d;
            }
            return 0;
        } catch (NumberFormatException e) {
            throw new BankServer.Failure("X0002", "版本格式錯誤：" + a);
        }
    }

    /** ADId, ModifyTime (the app's stored ads, comma lists) -> a RECORD for each ad that is new or changed. */
    static void loginAds(Element request, Element reply, Data data) {
        String[] ids = Data.field(request, "ADId").split(",", -1);
        String[] times = Data.field(request, "ModifyTime").split(",", -1);
        Map<String, String> stored = new HashMap<>();
        for (int i = 0; i < ids.length; i++) stored.put(ids[i].trim(), i < times.length ? times[i].trim() : "");
        for (Element ad : data.list("Ads")) {
            if (ad.getAttributeValue("ModifyTime").equals(stored.get(ad.getAttributeValue("ADId")))) continue;
            Element record = new Element("RECORD");
            Data.copy(ad, record, "ADId", "Detail", "DetailType", "InfoButton", "InfoButton2", "MemberLogin", "ModifyTime");
            record.addContent(new Element("ADImageData").setText(data.image(ad.getAttributeValue("Image"))));
            reply.addContent(record);
        }
    }

    /** ADId, ClickType -> counts the click (Clicks section) and answers the count. */
    static void adClick(Element request, Element reply, Data data) throws BankServer.Failure {
        String id = Data.field(request, "ADId");
        String type = Data.field(request, "ClickType");
        if (data.find("Ads", "ADId", id) == null) throw new BankServer.Failure("X0001", "查無此廣告：" + id);
        Element click = null;
        for (Element c : data.list("Clicks")) {
            if (id.equals(c.getAttributeValue("ADId")) && type.equals(c.getAttributeValue("ClickType"))) click = c;
        }
        if (click == null) {
            click = new Element("Click").setAttribute("ADId", id).setAttribute("ClickType", type).setAttribute("Count", "0");
            data.root.getChild("Clicks").addContent(click);
        }
        click.setAttribute("Count", String.valueOf(Integer.parseInt(click.getAttributeValue("Count")) + 1));
        Data.copy(click, reply, "ADId", "ClickType", "Count");
    }

    /**
     * UidFromApp (the uids the app has stored, comma list) -> a RECORD per home item: UidFromDB alone for those
     * the app has (it keeps its own copy), the banner (activity id, image) and marquee text for the others.
     */
    static void initHome(Element request, Element reply, Data data) {
        Set<String> stored = new HashSet<>(Arrays.asList(Data.field(request, "UidFromApp").split(",")));
        for (Element item : data.list("Home")) {
            Element record = new Element("RECORD");
            record.addContent(new Element("UidFromDB").setText(item.getAttributeValue("Uid")));
            if (!stored.contains(item.getAttributeValue("Uid"))) {
                Data.copy(item, record, "BannerId", "BannerActivitiesId");
                if (item.getAttributeValue("Image") != null) {
                    record.addContent(new Element("Image").setText(data.image(item.getAttributeValue("Image"))));
                }
                Data.copy(item, record, "RedundantId", "RedundantActivitiesId", "RedundantContent");
            }
            reply.addContent(record);
        }
    }

    /** MenuId (RR-...) -> that screen's help text. */
    static void help(Element request, Element reply, Data data) throws BankServer.Failure {
        String menuId = Data.field(request, "MenuId");
        Element help = data.find("Helps", "MenuId", menuId);
        if (help == null) throw new BankServer.Failure("X0001", "查無此功能說明：" + menuId);
        reply.addContent(new Element("Contents").setText(help.getTextTrim()));
    }
}
