package server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 * The stand-in bank server's messages for the offer-location screens: stores' offers near a place, in a zip code, by
 * keyword; latest, expiring and nationwide/online activities; subtypes; a store's offer; an activity's cards. Activities
 * and stores are data-offer.xml's OfferActivities and OfferStores (one store's offer of one activity each), with
 * data-offerloc.xml's. Plain forms filter by MainTypeId (empty: every category), Card* forms by the cards the device's
 * wallet holds (Wallets), Subtype* forms by SubType as well. Only running activities are offered.
 */
class OfferLocationMessages {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** SearchArea 0, 1, 2: the side in km of the square around the place; the Subtype form (none sent) takes the widest. */
    static final double[] AREA_KM = {2, 8, 16};
    static final int NEAR_MAX = 20;
    static final int KEYWORD_MAX = 50;

    static void register(Map<String, BankServer.Message> messages) {
        for (String form : new String[] {"", "Card", "Subtype"}) {
            String tel = form.equals("Subtype") ? "Telphone" : "Tel";
            messages.put(form + "NeighborStoreInqRq", (rq, rs, data) -> nearby(rq, rs, data, tel));
            messages.put(form + "NewestInqRq", (rq, rs, data) -> latest(rq, rs, data));
            messages.put(form + "OverDueInqRq", (rq, rs, data) -> expiring(rq, rs, data));
            messages.put(form + "AreaInqRq", (rq, rs, data) -> area(rq, rs, data));
        }
        messages.put("GInternetInqRq", OfferLocationMessages::nationwide);
        messages.put("CardGInternetInqRq", OfferLocationMessages::nationwide);
        messages.put("MainInqSubRq", OfferLocationMessages::subtypes);
        messages.put("KeywordActivityRq", OfferLocationMessages::keywordActivities);
        messages.put("KeywordStoreInqRq", OfferLocationMessages::keywordStores);
        messages.put("PositionGeneralRq", OfferLocationMessages::storeOffer);
        messages.put("ActCardListRq", OfferLocationMessages::activityCards);
    }

    static LocalDate date(Element activity, String name) {
        return LocalDate.parse(activity.getAttributeValue(name), DAY);
    }

    /** The running activities that the request's MainTypeId, SubType and DeviceId (its cards) allow. */
    static List<Element> activities(Element request, Data data) {
        String main = Data.field(request, "MainTypeId");
        String sub = Data.field(request, "SubType");
        Set<String> cards = null;
        if (request.getChild("DeviceId") != null) {
            cards = new HashSet<>();
            for (Element card : data.list("Wallets")) {
                if (card.getAttributeValue("DeviceId").equals(Data.field(request, "DeviceId"))) cards.add(card.getAttributeValue("CardId"));
            }
        }
        LocalDate today = LocalDate.now();
        List<Element> found = new ArrayList<>();
        for (Element activity : data.list("OfferActivities")) {
            if (date(activity, "StartDate").isAfter(today) || date(activity, "EndDate").isBefore(today)) continue;
            if (!main.isEmpty() && !main.equals(activity.getAttributeValue("MainTypeId"))) continue;
            if (!sub.isEmpty() && !sub.equals(activity.getAttributeValue("SubTypeId"))) continue;
            if (cards != null && !takesCard(activity.getAttributeValue("ActivityId"), cards, data)) continue;
            found.add(activity);
        }
        return found;
    }

    static boolean takesCard(String activityId, Set<String> cards, Data data) {
        for (Element card : data.list("ActivityCards")) {
            if (card.getAttributeValue("ActivityId").equals(activityId) && cards.contains(card.getAttributeValue("CardId"))) return true;
        }
        return false;
    }

    /** A store's offer of an allowed activity. */
    static class Offer {
        final Element store, activity;
        double km;

        Offer(Element store, Element activity) {
            this.store = store;
            this.activity = activity;
        }

        /** The store's fields as the store lists send them, Tel under the name the message uses. */
        Element record(Data data, String tel) {
            Element record = new Element("RECORD");
            Data.copy(store, record, "StoreId", "StoreName", "SubTypeId");
            Data.copy(activity, record, "Subject", "ActivityId");
            logo(store, record, "LogoData", data);
            Data.copy(store, record, "Address");
            record.addContent(new Element(tel).setText(store.getAttributeValue("Tel")));
            return record;
        }

        double longitude() {
            return Double.parseDouble(store.getAttributeValue("Coordx"));
        }

        double latitude() {
            return Double.parseDouble(store.getAttributeValue("Coordy"));
        }
    }

    static List<Offer> offers(List<Element> activities, Data data) {
        List<Offer> offers = new ArrayList<>();
        for (Element store : data.list("OfferStores")) {
            for (Element activity : activities) {
                if (activity.getAttributeValue("ActivityId").equals(store.getAttributeValue("ActivityId"))) offers.add(new Offer(store, activity));
            }
        }
        return offers;
    }

    static void logo(Element record, Element reply, String name, Data data) {
        String file = record.getAttributeValue(name.equals("ImageData") ? "Image" : "Logo");
        if (file != null && !file.isEmpty()) reply.addContent(new Element(name).setText(data.image(file)));
    }

    static double number(Element request, String name) throws BankServer.Failure {
        try {
            return Double.parseDouble(Data.field(request, name));
        } catch (NumberFormatException e) {
            throw new BankServer.Failure("X0001", "定位資料錯誤：" + name);
        }
    }

    /** Sets each offer's km from the place (great-circle distance) and sorts them nearest first. */
    static void measure(List<Offer> offers, double longitude, double latitude) {
        for (Offer o : offers) {
            double lat = Math.toRadians(o.latitude());
            double lon = Math.toRadians(o.longitude());
            double h = Math.pow(Math.sin((lat - Math.toRadians(latitude)) / 2), 2) + Math.cos(lat) * Math.cos(Math.toRadians(latitude))
                    * Math.pow(Math.sin((lon - Math.toRadians(longitude)) / 2), 2);
            o.km = 2 * 6371.0 * Math.asin(Math.sqrt(h));
        }
        offers.sort(Comparator.comparingDouble(o -> o.km));
    }

    static void placeAndDistance(Offer o, Element record) {
        record.addContent(new Element("longitudes").setText(o.store.getAttributeValue("Coordx")));
        record.addContent(new Element("latitude").setText(o.store.getAttributeValue("Coordy")));
        record.addContent(new Element("Distance").setText(String.format(Locale.ROOT, "%.2f", o.km)));
    }

    /** longitudes, latitude, SearchArea: the nearest 20 offers of stores in the square of 2, 8 or 16 km around the place. */
    static void nearby(Element request, Element reply, Data data, String tel) throws BankServer.Failure {
        double longitude = number(request, "longitudes");
        double latitude = number(request, "latitude");
        String area = Data.field(request, "SearchArea");
        if (!area.isEmpty() && !area.matches("[0-2]")) throw new BankServer.Failure("X0002", "搜尋範圍錯誤：" + area);
        double half = AREA_KM[area.isEmpty() ? 2 : Integer.parseInt(area)] / 2;
        List<Offer> offers = offers(activities(request, data), data);
        measure(offers, longitude, latitude);
        int count = 0;
        for (Offer o : offers) {
            double north = (o.latitude() - latitude) * 111.2;
            double east = (o.longitude() - longitude) * 111.2 * Math.cos(Math.toRadians(latitude));
            if (Math.abs(north) > half || Math.abs(east) > half) continue;
            if (count++ == NEAR_MAX) break;
            Element record = o.record(data, tel);
            placeAndDistance(o, record);
            reply.addContent(record);
        }
    }

    /** ZipCode: the offers of the stores there. */
    static void area(Element request, Element reply, Data data) throws BankServer.Failure {
        String zip = Data.field(request, "ZipCode");
        if (!zip.matches("\\d{3}")) throw new BankServer.Failure("X0003", "郵遞區號錯誤：" + zip);
        for (Offer o : offers(activities(request, data), data)) {
            if (zip.equals(o.store.getAttributeValue("ZipCode"))) reply.addContent(o.record(data, "Telphone"));
        }
    }

    static Element activityRecord(Element activity, Data data, String... dates) {
        Element record = new Element("RECORD");
        Data.copy(activity, record, "ActivityId");
        Data.copy(activity, record, dates);
        Data.copy(activity, record, "SubTypeId");
        record.addContent(new Element("ActivityName").setText(activity.getAttributeValue("Subject")));
        logo(activity, record, "LogoData", data);
        return record;
    }

    /** The activities begun in the last two weeks, newest first. */
    static void latest(Element request, Element reply, Data data) {
        List<Element> found = activities(request, data);
        found.removeIf(a -> date(a, "StartDate").isBefore(LocalDate.now().minusDays(14)));
        found.sort(Comparator.comparing((Element a) -> a.getAttributeValue("StartDate")).reversed());
        for (Element activity : found) reply.addContent(activityRecord(activity, data, "StartDate"));
    }

    /** The activities ending within a week, soonest first. */
    static void expiring(Element request, Element reply, Data data) {
        List<Element> found = activities(request, data);
        found.removeIf(a -> date(a, "EndDate").isAfter(LocalDate.now().plusDays(7)));
        found.sort(Comparator.comparing((Element a) -> a.getAttributeValue("EndDate")));
        for (Element activity : found) reply.addContent(activityRecord(activity, data, "EndDate"));
    }

    /** The activities no store offers: nationwide or online. */
    static void nationwide(Element request, Element reply, Data data) {
        for (Element activity : activities(request, data)) {
            if (data.find("OfferStores", "ActivityId", activity.getAttributeValue("ActivityId")) == null) {
                reply.addContent(activityRecord(activity, data, "StartDate", "EndDate"));
            }
        }
    }

    /** MainTypeId: its subtypes in display order. */
    static void subtypes(Element request, Element reply, Data data) {
        String main = Data.field(request, "MainTypeId");
        List<Element> found = data.list("SubTypes");
        found.removeIf(s -> !main.isEmpty() && !main.equals(s.getAttributeValue("MainTypeId")));
        found.sort(Comparator.comparing(s -> Integer.valueOf(s.getAttributeValue("DisplayOrder"))));
        for (Element subtype : found) {
            Element record = new Element("RECORD");
            Data.copy(subtype, record, "SubTypeId", "TypeName", "DisplayOrder");
            reply.addContent(record);
        }
    }

    /** Keyword, 2 to 10 letters or digits; sent as its UTF-8 bytes read as ISO-8859-1 when the Header says so. */
    static String keyword(Element request) throws BankServer.Failure {
        String keyword = Data.field(request, "Keyword");
        Element header = request.getParentElement() == null ? null : request.getParentElement().getChild("Header");
        if (header != null && "ISO-8859-1".equals(header.getChildTextTrim("Encoding"))) {
            keyword = new String(keyword.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        if (!keyword.matches("[\\p{L}\\p{N}]{2,10}")) throw new BankServer.Failure("X0004", "關鍵字須為2至10個字：" + keyword);
        return keyword.toLowerCase(Locale.ROOT);
    }

    static boolean has(Element record, String keyword, String... names) {
        for (String name : names) {
            if (record.getAttributeValue(name).toLowerCase(Locale.ROOT).contains(keyword)) return true;
        }
        return false;
    }

    /** The activities whose subject or contents hold the keyword. */
    static void keywordActivities(Element request, Element reply, Data data) throws BankServer.Failure {
        String keyword = keyword(request);
        for (Element activity : activities(request, data)) {
            if (has(activity, keyword, "Subject", "Contents")) reply.addContent(activityRecord(activity, data, "StartDate", "EndDate"));
        }
    }

    /** The nearest 50 offers whose store name or subject holds the keyword; More Y when there are more. */
    static void keywordStores(Element request, Element reply, Data data) throws BankServer.Failure {
        double longitude = number(request, "longitudes");
        double latitude = number(request, "latitude");
        String keyword = keyword(request);
        List<Offer> offers = offers(activities(request, data), data);
        offers.removeIf(o -> !has(o.store, keyword, "StoreName") && !has(o.activity, keyword, "Subject"));
        measure(offers, longitude, latitude);
        for (Offer o : offers.subList(0, Math.min(KEYWORD_MAX, offers.size()))) {
            Element record = o.record(data, "Telphone");
            placeAndDistance(o, record);
            reply.addContent(record);
        }
        reply.addContent(new Element("More").setText(offers.size() > KEYWORD_MAX ? "Y" : "N"));
    }

    /** StoreId, ActivityId: the store's offer with the activity's image, dates, remark, link and warning. */
    static void storeOffer(Element request, Element reply, Data data) throws BankServer.Failure {
        Element store = data.find("OfferStores", "StoreId", Data.field(request, "StoreId"));
        Element activity = data.find("OfferActivities", "ActivityId", Data.field(request, "ActivityId"));
        if (store == null || activity == null || !store.getAttributeValue("ActivityId").equals(activity.getAttributeValue("ActivityId"))) {
            throw new BankServer.Failure("X0005", "查無此店家優惠");
        }
        Element record = new Element("RECORD");
        logo(activity, record, "ImageData", data);
        Data.copy(activity, record, "Subject");
        record.addContent(new Element("Content").setText(activity.getAttributeValue("Contents")));
        record.addContent(new Element("ActivitiesStartDate").setText(activity.getAttributeValue("StartDate")));
        record.addContent(new Element("ActivitiesEndDate").setText(activity.getAttributeValue("EndDate")));
        record.addContent(new Element("ActivitiesRemark").setText(activity.getAttributeValue("Remark")));
        Data.copy(store, record, "Address", "Tel");
        record.addContent(new Element("ActivitiesRefLink").setText(activity.getAttributeValue("RefLink")));
        Data.copy(activity, record, "IsWarning", "WarningContents");
        reply.addContent(record);
    }

    /** ActivityId: the cards it takes (data-offer.xml's Cards). */
    static void activityCards(Element request, Element reply, Data data) throws BankServer.Failure {
        String id = Data.field(request, "ActivityId");
        if (data.find("OfferActivities", "ActivityId", id) == null) throw new BankServer.Failure("X0006", "查無此活動：" + id);
        for (Element card : data.list("ActivityCards")) {
            if (!card.getAttributeValue("ActivityId").equals(id)) continue;
            Element record = new Element("RECORD");
            Data.copy(data.find("Cards", "CardId", card.getAttributeValue("CardId")), record, "CardId", "CardName");
            reply.addContent(record);
        }
    }
}
