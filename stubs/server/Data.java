package server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

/**
 * The stand-in bank server's records: stubs/server/data.xml (and each data-&lt;area&gt;.xml beside it) read into memory, one section per kind of record,
 * attributes named as the wire's fields. Requests add what they create to it; a test may change it.
 */
public class Data {
    static final File DIR = new File("stubs/server");

    public final Element root;

    Data() {
        try {
            root = new SAXBuilder().build(new File(DIR, "data.xml")).getRootElement();
            // each area's sections may stand in a file of its own beside it: data-<area>.xml
            File[] more = DIR.listFiles((dir, name) -> name.startsWith("data-") && name.endsWith(".xml"));
            Arrays.sort(more);
            for (File file : more) {
                for (Object section : new SAXBuilder().build(file).getRootElement().getChildren()) {
                    root.addContent((Element) ((Element) section).clone());
                }
            }
            // a date attribute written as days from today (-3, +40) is that day, so that running offers stay so
            for (Iterator<?> it = root.getDescendants(new ElementFilter()); it.hasNext(); ) {
                for (Object a : ((Element) it.next()).getAttributes()) {
                    Attribute date = (Attribute) a;
                    if (date.getName().endsWith("Date") && date.getValue().matches("[+-]\\d+")) {
                        date.setValue(LocalDate.now().plusDays(Long.parseLong(date.getValue())).format(DateTimeFormatter.BASIC_ISO_DATE));
                    }
                }
            }
        } catch (JDOMException | IOException e) {
            throw new IllegalStateException("can't read the data in " + DIR.getAbsolutePath(), e);
        }
    }

    /** The records of a section, e.g. list("Ads"), with those that other files add to a section of that name. */
    public List<Element> list(String section) {
        List<Element> records = new ArrayList<Element>();
        for (Object part : root.getChildren(section)) {
            for (Object record : ((Element) part).getChildren()) records.add((Element) record);
        }
        return records;
    }

    /** The first record of a section whose attribute has the value, or null. */
    public Element find(String section, String attribute, String value) {
        for (Element record : list(section)) {
            if (value != null && value.equals(record.getAttributeValue(attribute))) return record;
        }
        return null;
    }

    /** An image of images/, base64, as the app's handlers read binary elements. */
    public String image(String name) {
        try {
            return Base64.getEncoder().encodeToString(Files.readAllBytes(new File(DIR, "images/" + name).toPath()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds to the reply one element per named attribute of the record that has it, with its value. */
    public static void copy(Element record, Element reply, String... names) {
        for (String name : names) {
            String value = record.getAttributeValue(name);
            if (value != null) reply.addContent(new Element(name).setText(value));
        }
    }

    /** The request's field, trimmed; "" when absent. */
    public static String field(Element request, String name) {
        String value = request.getChildTextTrim(name);
        return value == null ? "" : value;
    }
}
