package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jdom.Element;

/**
 * The stand-in bank server's messages for the offers (data-offer.xml): activity and coupon detail, the offer tabs,
 * coupon download counts, the stores of an activity (nearest first, or by zip code) and the card introduction.
 */
class OfferMessages {

    /** More stores than this for a whole activity: status XASL01, the app asks for a zone. */
    static final int MAX_STORES = 20;

    static void register(Map<String, BankServer.Message> messages) {
        messages.put("ActivityDetailRq", OfferMessages::activityDetail);
        messages.put("CouponRq", OfferMessages::coupon);
        messages.put("CouponAddRq", OfferMessages::couponAdd);
        messages.put("ActivityStoreRq", OfferMessages::nearestStores);
        messages.put("ActivityStoreListRq", OfferMessages::storeList);
        for (String tab : new String[] {"CardMemberRq", "NewCardRq", "BankMemberRq"}) {
            messages.put(tab, (request, reply, data) -> promotions(tab, reply, data));
        }
        messages.put("SuperMemberRq", OfferMessages::memberPromotions);
        messages.put("HappyMemberRq", OfferMessages::coupons);
        messages.put("InteractAreaRq", OfferMessages::interactArea);
        messages.put("CreditcardInqRq", OfferMessages::cardGroups);
        messages.put("CardDetailnqRq", OfferMessages::cards);
    }

    static Element activity(Data data, String id) throws BankServer.Failure {
        Element activity = data.find("OfferActivities", "ActivityId", id);
        if (activity == null) throw new BankServer.Failure("X0001", "查無此優惠活動：" + id);
        return activity;
    }

    /** Whether the activity runs today (StartDate..EndDate, yyyyMMdd). */
    static boolean running(Element activity) {
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        return activity.getAttributeValue("StartDate").compareTo(today) <= 0 && activity.getAttributeValue("EndDate").compareTo(today) >= 0;
    }

    /** Adds the named image of the record's attribute, base64, when it has one. */
    static void image(Data data, Element record, String attribute, Element reply, String name) {
        String file = record.getAttributeValue(attribute);
        if (file != null && !file.isEmpty()) reply.addContent(new Element(name).setText(data.image(file)));
    }

    /** ActivityId -> the activity's logo, image, type, subject, contents, dates, remark, link and warning. */
    static void activityDetail(Element request, Element reply, Data data) throws BankServer.Failure {
        Element activity = activity(data, Data.field(request, "ActivityId"));
        image(data, activity, "Logo", reply, "LogoData");
        image(data, activity, "Image", reply, "ImageData");
        Data.copy(activity, reply, "MainTypeId", "SubTypeId", "Subject", "Contents", "StartDate", "EndDate", "Remark", "RefLink",
                "IsWarning", "WarningContents");
    }

    /** A coupon by its Id, or the coupon of the activity with that id (an ad's "C" link). */
    static Element couponOf(Data data, String id) throws BankServer.Failure {
        Element coupon = data.find("Coupons", "Id", id);
        if (coupon == null) coupon = data.find("Coupons", "ActivityId", id);
        if (coupon == null) throw new BankServer.Failure("X0001", "查無此優惠券：" + id);
        return coupon;
    }

    /** Id -> the coupon's image and remark, and the activity it belongs to. */
    static void coupon(Element request, Element reply, Data data) throws BankServer.Failure {
        Element coupon = couponOf(data, Data.field(request, "Id"));
        Data.copy(coupon, reply, "Id");
        image(data, coupon, "Image", reply, "CouponData");
        Data.copy(coupon, reply, "Remark", "ActivityId");
    }

    /**
     * Id (a coupon, or its activity's id) -> counts one more download of the coupon, refused once DownloadLimit is
     * reached; the saves of an activity without a coupon (a favourite) are counted in its SaveCount.
     */
    static void couponAdd(Element request, Element reply, Data data) throws BankServer.Failure {
        String id = Data.field(request, "Id");
        Element activity = data.find("OfferActivities", "ActivityId", id);
        if (activity != null && data.find("Coupons", "Id", id) == null && data.find("Coupons", "ActivityId", id) == null) {
            activity.setAttribute("SaveCount", String.valueOf(count(activity, "SaveCount") + 1));
            Data.copy(activity, reply, "ActivityId", "SaveCount");
            return;
        }
        Element coupon = couponOf(data, id);
        int current = count(coupon, "CurrentCount");
        if (current >= count(coupon, "DownloadLimit")) throw new BankServer.Failure("X0002", "優惠券已下載完畢");
        coupon.setAttribute("CurrentCount", String.valueOf(current + 1));
        Data.copy(coupon, reply, "Id", "DownloadLimit", "CurrentCount");
    }

    static int count(Element record, String attribute) {
        String value = record.getAttributeValue(attribute);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /** The tab's rows whose activity runs today: Id, banner, text, activity (and the member rows' web page). */
    static void promotions(String tab, Element reply, Data data) throws BankServer.Failure {
        for (Element promotion : data.list("OfferPromotions")) {
            if (!tab.equals(promotion.getAttributeValue("Tab")) || !running(activity(data, promotion.getAttributeValue("ActivityId")))) continue;
            Element record = new Element("RECORD");
            Data.copy(promotion, record, "Id");
            image(data, promotion, "Banner", record, "AdverLogoData");
            Data.copy(promotion, record, "Contents", "ActivityId", "ActivityUrl");
            reply.addContent(record);
        }
    }

    /** RegisterId (the member's encrypted device id, as MBankRegRq registered it) -> the member area's rows. */
    static void memberPromotions(Element request, Element reply, Data data) throws BankServer.Failure {
        String registerId = Data.field(request, "RegisterId");
        if (registerId.isEmpty() || data.root.getChild("Members") == null || data.find("Members", "RegisterId", registerId) == null) {
            throw new BankServer.Failure("X0003", "查無會員資料，請先註冊為會員。");
        }
        promotions("SuperMemberRq", reply, data);
    }

    /** The coupons to download whose activity runs today, with their limits and counts. */
    static void coupons(Element request, Element reply, Data data) throws BankServer.Failure {
        for (Element coupon : data.list("Coupons")) {
            if (!running(activity(data, coupon.getAttributeValue("ActivityId")))) continue;
            Element record = new Element("RECORD");
            Data.copy(coupon, record, "Id");
            image(data, coupon, "Banner", record, "BannerImageData");
            Data.copy(coupon, record, "Contents", "DownloadLimit", "CurrentCount");
            reply.addContent(record);
        }
    }

    /** The interact area's entries, by No. */
    static void interactArea(Element request, Element reply, Data data) {
        List<Element> entries = data.list("InteractAreas");
        entries.sort(Comparator.comparingInt(e -> count(e, "No")));
        for (Element entry : entries) {
            Element record = new Element("RECORD");
            Data.copy(entry, record, "No", "LinkType", "ActivityId", "LinkURL", "Content");
            image(data, entry, "Image", record, "ImageData");
            reply.addContent(record);
        }
    }

    /** A store row as both store requests answer it (the activity's subject beside the store's fields). */
    static Element storeRecord(Data data, Element store, Element activity) {
        Element record = new Element("RECORD");
        Data.copy(store, record, "StoreId", "StoreName", "MainTypeId", "SubTypeId");
        Data.copy(activity, record, "Subject", "ActivityId");
        image(data, store, "Logo", record, "LogoData");
        Data.copy(store, record, "Coordx", "Coordy", "Address");
        return record;
    }

    static List<Element> stores(Data data, String activityId) {
        List<Element> stores = new ArrayList<>();
        for (Element store : data.list("OfferStores")) {
            if (activityId.equals(store.getAttributeValue("ActivityId"))) stores.add(store);
        }
        return stores;
    }

    /** longitudes, latitude, ActivityId -> the activity's stores, nearest first, with their distance in km. */
    static void nearestStores(Element request, Element reply, Data data) throws BankServer.Failure {
        double longitude, latitude;
        try {
            longitude = Double.parseDouble(Data.field(request, "longitudes"));
            latitude = Double.parseDouble(Data.field(request, "latitude"));
        } catch (NumberFormatException e) {
            throw new BankServer.Failure("X0004", "無法取得您的位置");
        }
        Element activity = activity(data, Data.field(request, "ActivityId"));
        List<Element> stores = stores(data, activity.getAttributeValue("ActivityId"));
        Map<Element, Double> km = new java.util.HashMap<>();
        for (Element store : stores) {
            km.put(store, distanceKm(latitude, longitude, Double.parseDouble(store.getAttributeValue("Coordy")),
                    Double.parseDouble(store.getAttributeValue("Coordx"))));
        }
        stores.sort(Comparator.comparingDouble(km::get));
        for (Element store : stores) {
            Element record = storeRecord(data, store, activity);
            record.addContent(new Element("Distance").setText(String.format(Locale.US, "%.2f", km.get(store))));
            reply.addContent(record);
        }
    }

    /** Great-circle distance in km between two points given in degrees. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** ActivityId, Zipcode -> the activity's stores in that zip code; without one, all of them up to MAX_STORES. */
    static void storeList(Element request, Element reply, Data data) throws BankServer.Failure {
        Element activity = activity(data, Data.field(request, "ActivityId"));
        String zipCode = Data.field(request, "Zipcode");
        List<Element> stores = stores(data, activity.getAttributeValue("ActivityId"));
        if (zipCode.isEmpty() && stores.size() > MAX_STORES) {
            throw new BankServer.Failure("XASL01", "該筆優惠活動適用店點超過" + MAX_STORES + "家");
        }
        for (Element store : stores) {
            if (zipCode.isEmpty() || zipCode.equals(store.getAttributeValue("ZipCode"))) reply.addContent(storeRecord(data, store, activity));
        }
    }

    /** Whether the card is of Type 1's kind or Type 2's level SubType. */
    static boolean cardOf(Element card, String type, String subType) throws BankServer.Failure {
        if (!type.equals("1") && !type.equals("2")) throw new BankServer.Failure("X0005", "卡片分類錯誤：" + type);
        return subType.equals(card.getAttributeValue(type.equals("1") ? "Kind" : "Level"));
    }

    /** Type, SubType -> the card groups that hold a card of that kind or level. */
    static void cardGroups(Element request, Element reply, Data data) throws BankServer.Failure {
        String type = Data.field(request, "Type"), subType = Data.field(request, "SubType");
        for (Element group : data.list("CardGroups")) {
            for (Element card : data.list("Cards")) {
                if (card.getAttributeValue("GroupId").equals(group.getAttributeValue("GroupId")) && cardOf(card, type, subType)) {
                    Element record = new Element("RECORD");
                    Data.copy(group, record, "GroupId", "GroupName");
                    reply.addContent(record);
                    break;
                }
            }
        }
    }

    /** Type, Stype, GroupId -> that group's cards of the kind or level: id, name, image, web page. */
    static void cards(Element request, Element reply, Data data) throws BankServer.Failure {
        String type = Data.field(request, "Type"), subType = Data.field(request, "Stype"), groupId = Data.field(request, "GroupId");
        if (data.find("CardGroups", "GroupId", groupId) == null) throw new BankServer.Failure("X0001", "查無此卡片群組：" + groupId);
        for (Element card : data.list("Cards")) {
            if (!groupId.equals(card.getAttributeValue("GroupId")) || !cardOf(card, type, subType)) continue;
            Element record = new Element("RECORD");
            Data.copy(card, record, "CardId", "CardName");
            image(data, card, "Image", record, "ImageData");
            Data.copy(card, record, "CardUrl");
            reply.addContent(record);
        }
    }
}
