package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * The stand-in bank server's messages for the financial and mobile-life screens: banners, exchange and interest
 * rates, deals, the high-speed and railway timetables (data-finlife.xml) and the puzzle game's images.
 */
class FinLifeMessages {

    static void register(Map<String, BankServer.Message> messages) {
        messages.put("ADInqRq", FinLifeMessages::banners);
        messages.put("CurExchangeRateRq", FinLifeMessages::exchangeRates);
        messages.put("TWDIntRateRq", FinLifeMessages::twdRates);
        messages.put("ForIntRateRq", FinLifeMessages::foreignRates);
        messages.put("ManagerLinkRq", FinLifeMessages::deals);
        messages.put("TWHSInqRq", (rq, reply, data) -> trains(rq, reply, data, "HighTrain"));
        messages.put("TWHSDetailInqRq", (rq, reply, data) -> stops(rq, reply, data, "HighTrain"));
        messages.put("TaiTrainInqRq", (rq, reply, data) -> trains(rq, reply, data, "TaiTrain"));
        messages.put("TaiTrainDetailInqRq", (rq, reply, data) -> stops(rq, reply, data, "TaiTrain"));
        messages.put("JigsawPuzzleRq", FinLifeMessages::puzzleImages);
    }

    /** ADType (4 financial, 5 mobile life) -> a RECORD per banner of that page: id, activity, image. */
    static void banners(Element request, Element reply, Data data) {
        String type = Data.field(request, "ADType");
        for (Element banner : data.list("Banners")) {
            if (!type.equals(banner.getAttributeValue("ADType"))) continue;
            Element record = new Element("RECORD");
            Data.copy(banner, record, "BannerId", "BannerActivitiesId");
            record.addContent(new Element("ImagePath").setText(data.image(banner.getAttributeValue("Image"))));
            reply.addContent(record);
        }
    }

    /** REVE-CURRENCY (empty: all) -> a RECORD per currency, rates with six decimals, "0" where there is none. */
    static void exchangeRates(Element request, Element reply, Data data) throws BankServer.Failure {
        String currency = Data.field(request, "REVE-CURRENCY");
        Element board = data.root.getChild("ExchangeRates");
        for (Element rate : data.list("ExchangeRates")) {
            if (!currency.isEmpty() && !currency.equals(rate.getAttributeValue("Currency"))) continue;
            Element record = new Element("RECORD");
            record.addContent(new Element("SEND-CURRENCY").setText(rate.getAttributeValue("Currency")));
            record.addContent(new Element("SEND-CURRENCY-CNAME").setText(rate.getAttributeValue("CName")));
            record.addContent(new Element("SEND-CURRENCY-ENAME").setText(rate.getAttributeValue("Currency")));
            for (String[] field : new String[][] {{"SEND-IMME-BUY", "ImmeBuy"}, {"SEND-IMME-SELL", "ImmeSell"},
                    {"SEND-CASH-BUY", "CashBuy"}, {"SEND-CASH-SELL", "CashSell"}}) {
                String value = rate.getAttributeValue(field[1]);
                record.addContent(new Element(field[0]).setText(value == null ? "0" : String.format("%.6f", Double.parseDouble(value))));
            }
            record.addContent(new Element("SEND-DATE").setText(board.getAttributeValue("Date")));
            record.addContent(new Element("SEND-TIME").setText(board.getAttributeValue("Time")));
            reply.addContent(record);
        }
        if (reply.getChildren().isEmpty()) throw new BankServer.Failure("X0001", "查無此幣別：" + currency);
    }

    /** -> a RECORD per deposit or loan kind and period, with its four rate columns (empty where none). */
    static void twdRates(Element request, Element reply, Data data) {
        Element board = data.root.getChild("TWDRates");
        for (Element rate : data.list("TWDRates")) {
            Element record = new Element("RECORD");
            record.addContent(new Element("SEND-DATE").setText(board.getAttributeValue("Date")));
            record.addContent(new Element("SEND-TIME").setText(board.getAttributeValue("Time")));
            for (String[] field : new String[][] {{"SEND-INT-TYPE", "Type"}, {"SEND-PERIOD", "Period"}, {"SEND-PERIOD-DESC", "Desc"},
                    {"SEND-FIX-INT", "Fix"}, {"SEND-FLO-INT", "Flo"}, {"SEND-BIG-FIX-INT", "BigFix"}, {"SEND-BIG-FLO-INT", "BigFlo"}}) {
                String value = rate.getAttributeValue(field[1]);
                record.addContent(new Element(field[0]).setText(value == null ? "" : value));
            }
            reply.addContent(record);
        }
    }

    /** REVE_CURRENCY (empty: all) -> a RECORD per currency: demand rate and the 1/3/6/9/12-month time deposit rates. */
    static void foreignRates(Element request, Element reply, Data data) throws BankServer.Failure {
        String currency = Data.field(request, "REVE_CURRENCY");
        Element board = data.root.getChild("ForeignRates");
        for (Element rate : data.list("ForeignRates")) {
            if (!currency.isEmpty() && !currency.equals(rate.getAttributeValue("Currency"))) continue;
            Element record = new Element("RECORD");
            record.addContent(new Element("SEND-CURRENCY").setText(rate.getAttributeValue("Currency")));
            record.addContent(new Element("SEND-CURRENCY-CNAME").setText(rate.getAttributeValue("CName")));
            record.addContent(new Element("SEND-CURRENCY-ENAME").setText(rate.getAttributeValue("Currency")));
            record.addContent(new Element("SEND-O-PERIOD").setText("0"));
            record.addContent(new Element("SEND-O-INTEREST").setText(rate.getAttributeValue("Demand")));
            String[] months = rate.getAttributeValue("Months").split(",");
            for (int i = 0; i < months.length; i++) {
                String m = new String[] {"1", "3", "6", "9", "12"}[i];
                record.addContent(new Element("SEND-Q-" + m + "-PERIOD").setText(m));
                record.addContent(new Element("SEND-Q-" + m + "-INT").setText(months[i].trim()));
            }
            record.addContent(new Element("SEND-DATE").setText(board.getAttributeValue("Date")));
            record.addContent(new Element("SEND-TIME").setText(board.getAttributeValue("Time")));
            reply.addContent(record);
        }
        if (reply.getChildren().isEmpty()) throw new BankServer.Failure("X0001", "查無此幣別：" + currency);
    }

    /** -> a RECORD per deal running today (Start..End, yyyyMMdd): its text and web page. */
    static void deals(Element request, Element reply, Data data) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (Element deal : data.list("Deals")) {
            if (today.compareTo(deal.getAttributeValue("Start")) < 0 || today.compareTo(deal.getAttributeValue("End")) > 0) continue;
            Element record = new Element("RECORD");
            Data.copy(deal, record, "Contents", "UrlLink");
            reply.addContent(record);
        }
    }

    /** One train of a timetable line on a day: its number and the minute of the day it leaves each stop. */
    static class Train {
        Element line;
        String number;
        List<String> codes = new ArrayList<>();
        List<Integer> minutes = new ArrayList<>();
    }

    /**
     * The trains of a timetable ("HighTrain" or "TaiTrain" lines) that run on the date (yyyyMMdd): each line leaves
     * its first stop at First, then every Every minutes up to Last, on the weekdays in Days (1 Monday .. 7 Sunday);
     * Stops gives each stop's code and minutes after the first; trains are numbered from No by Step.
     */
    static List<Train> timetable(Data data, String system, String date) throws BankServer.Failure {
        Calendar day = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            day.setTime(format.parse(date));
        } catch (ParseException e) {
            throw new BankServer.Failure("X0002", "日期格式錯誤：" + date);
        }
        String weekday = String.valueOf((day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        List<Train> trains = new ArrayList<>();
        for (Element line : data.list(system + "Lines")) {
            if (!line.getAttributeValue("Days").contains(weekday)) continue;
            int every = Integer.parseInt(line.getAttributeValue("Every"));
            int n = 0;
            for (int start = minute(line.getAttributeValue("First")); start <= minute(line.getAttributeValue("Last")); start += every, n++) {
                Train train = new Train();
                train.line = line;
                train.number = String.valueOf(Integer.parseInt(line.getAttributeValue("No")) + n * Integer.parseInt(line.getAttributeValue("Step")));
                for (String stop : line.getAttributeValue("Stops").split(",")) {
                    String[] codeAndMinutes = stop.trim().split(":");
                    train.codes.add(codeAndMinutes[0]);
                    train.minutes.add(start + Integer.parseInt(codeAndMinutes[1]));
                }
                trains.add(train);
            }
        }
        return trains;
    }

    /**
     * StartStation, EndStation (codes), StartDate, and StartHour (HHmm, high-speed: trains leaving from then on) or
     * StartPeriod (HHmmHHmm, railway: leaving within it) and CarClass (railway: one 1/0 per class of the
     * TaiTrainClasses list) -> a RECORD per train that stops at both in that order, earliest first, with times,
     * duration and the fare: the distance between the two stations times the line's PerKm, rounded.
     */
    static void trains(Element request, Element reply, Data data, String system) throws BankServer.Failure {
        Element from = station(data, system, Data.field(request, "StartStation"));
        Element to = station(data, system, Data.field(request, "EndStation"));
        if (from == to) throw new BankServer.Failure("X0003", "出發站與終點站不得為同一站！");
        boolean high = system.equals("HighTrain");
        String period = high ? Data.field(request, "StartHour") + "2359" : Data.field(request, "StartPeriod");
        if (!period.matches("\\d{8}")) throw new BankServer.Failure("X0002", "時間格式錯誤：" + period);
        int earliest = minute(period.substring(0, 4));
        int latest = minute(period.substring(4));
        String classes = Data.field(request, "CarClass");
        List<Train> found = new ArrayList<>();
        for (Train train : timetable(data, system, Data.field(request, "StartDate"))) {
            int a = train.codes.indexOf(from.getAttributeValue("Code"));
            int b = train.codes.indexOf(to.getAttributeValue("Code"));
            if (a < 0 || b <= a || train.minutes.get(a) < earliest || train.minutes.get(a) > latest) continue;
            if (!high && !wanted(data, train.line.getAttributeValue("Class"), classes)) continue;
            found.add(train);
        }
        found.sort((x, y) -> x.minutes.get(x.codes.indexOf(from.getAttributeValue("Code"))) - y.minutes.get(y.codes.indexOf(from.getAttributeValue("Code"))));
        for (Train train : found) {
            int dep = train.minutes.get(train.codes.indexOf(from.getAttributeValue("Code")));
            int arr = train.minutes.get(train.codes.indexOf(to.getAttributeValue("Code")));
            double km = Math.abs(Double.parseDouble(to.getAttributeValue("Km")) - Double.parseDouble(from.getAttributeValue("Km")));
            String price = String.valueOf(Math.round(km * Double.parseDouble(train.line.getAttributeValue("PerKm"))));
            Element record = new Element("RECORD");
            record.addContent(new Element("Price").setText(price));
            record.addContent(new Element("Train").setText(train.number));
            if (high) {
                record.addContent(new Element("SEStation").setText(from.getAttributeValue("Name") + "-" + to.getAttributeValue("Name")));
                record.addContent(new Element("SETime").setText(clock(dep, false) + "-" + clock(arr, false)));
                record.addContent(new Element("TotalTime").setText(clock(arr - dep, false)));
            } else {
                record.addContent(new Element("CarCalss").setText(train.line.getAttributeValue("Class")));
                record.addContent(new Element("DEPTime").setText(clock(dep, true)));
                record.addContent(new Element("ARRTime").setText(clock(arr, true)));
                record.addContent(new Element("TotalTime").setText(clock(arr - dep, true)));
                record.addContent(new Element("DEPStation").setText(from.getAttributeValue("Name")));
                record.addContent(new Element("ARRStation").setText(to.getAttributeValue("Name")));
            }
            reply.addContent(record);
        }
    }

    /** Train, StartDate -> a RECORD per stop of that train on that day: the station and its time. */
    static void stops(Element request, Element reply, Data data, String system) throws BankServer.Failure {
        String number = Data.field(request, "Train");
        for (Train train : timetable(data, system, Data.field(request, "StartDate"))) {
            if (!train.number.equals(number)) continue;
            for (int i = 0; i < train.codes.size(); i++) {
                Element station = station(data, system, train.codes.get(i));
                String name = station.getAttributeValue("Name");
                Element record = new Element("RECORD");
                record.addContent(new Element("StationName").setText(system.equals("HighTrain") ? name + " (" + station.getAttributeValue("En") + ")" : name));
                record.addContent(new Element("StartTime").setText(clock(train.minutes.get(i), system.equals("TaiTrain"))));
                reply.addContent(record);
            }
            return;
        }
        throw new BankServer.Failure("X0004", "查無此車次：" + number);
    }

    /** Whether the class's position in TaiTrainClasses is marked "1" in the request's CarClass. */
    static boolean wanted(Data data, String carClass, String marks) {
        List<Element> classes = data.list("TaiTrainClasses");
        for (int i = 0; i < classes.size(); i++) {
            if (carClass.equals(classes.get(i).getAttributeValue("Name"))) return i < marks.length() && marks.charAt(i) == '1';
        }
        return false;
    }

    static Element station(Data data, String system, String code) throws BankServer.Failure {
        Element station = data.find(system + "Stations", "Code", code);
        if (station == null) throw new BankServer.Failure("X0001", "查無此車站：" + code);
        return station;
    }

    /** "HH:mm" or "HHmm" -> minutes of the day. */
    static int minute(String time) {
        String digits = time.replace(":", "");
        return Integer.parseInt(digits.substring(0, 2)) * 60 + Integer.parseInt(digits.substring(2, 4));
    }

    /** Minutes -> "HHmm", or "HH:mm:ss" (railway). */
    static String clock(int minutes, boolean seconds) {
        return seconds ? String.format("%02d:%02d:00", minutes / 60, minutes % 60) : String.format("%02d%02d", minutes / 60, minutes % 60);
    }

    /**
     * GameImageId1..5 with Date1..5 (the date the app saved each image with, "" for none) -> a RECORD for each
     * puzzle image that is newer than the app's: its id, date and image.
     */
    static void puzzleImages(Element request, Element reply, Data data) {
        for (int i = 1; i <= 5; i++) {
            Element image = data.find("PuzzleImages", "Id", Data.field(request, "GameImageId" + i));
            if (image == null || image.getAttributeValue("Date").compareTo(Data.field(request, "Date" + i)) <= 0) continue;
            Element record = new Element("RECORD");
            record.addContent(new Element("GameImageId").setText(image.getAttributeValue("Id")));
            record.addContent(new Element("NewDate").setText(image.getAttributeValue("Date")));
            record.addContent(new Element("GameImageData").setText(data.image(image.getAttributeValue("Image"))));
            reply.addContent(record);
        }
    }
}
