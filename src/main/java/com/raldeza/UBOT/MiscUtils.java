/*
 * Static helpers for an Android WebView app: unit conversion, stream reading, JDOM XML parsing,
 * cache clearing, an installed-package check, the device's Android id, and two strings assembled
 * at runtime from character arrays by interleaveStrings. The two cache-clearing methods share the
 * same work-list deletion loop and differ only in what they clear on the WebView afterwards. The
 * cache helpers catch and log their exceptions, while readStreamToString and parseXml pass
 * failures to the caller.
 */
package com.raldeza.UBOT;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import mma.security.component.diagnostics.Debug;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.JDOMParseException;
import org.jdom.input.SAXBuilder;

public class MiscUtils {
    /**
     * Scales dp by the display density of the context's resources.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Built through interleaveStrings, so the returned text never appears as one literal.
     */
    public static String getFirstEmbeddedValue() {
        return interleaveStrings(new String[]{"=", "n", "w", "N", "W", "y", "b", "o", "4", "k", "I", "b", "G", "n", "T",
                "N", "u", "G", "p", "e", "E", "w", "Z", "c", "2", "W", "g", "T", "U", "K", "c", "F", "j", "V", "h", "M",
                "l", "w", "T", "d", "2", "m", "Y", "M"});
    }

    // Joins the parts in reverse order, then puts the even-indexed characters before the odd-indexed ones.
    private static String interleaveStrings(String[] parts) {
        // Concatenates the parts last to first: parts a, b, c give cba.
        String combined = "";
        for (int i = parts.length - 1; i >= 0; i--) {
            combined = String.format("%s%s", combined, parts[i]);
        }

        // Even positions go to firstPart, which gets the extra slot for odd lengths; for cba that
        // is c and a, while b goes to secondPart.
        String[] firstPart = new String[combined.length() / 2 + combined.length() % 2];
        String[] secondPart = new String[combined.length() / 2];

        for (int i = 0; i < combined.length(); i++) {
            if (i % 2 == 0) {
                firstPart[i / 2] = combined.substring(i, i + 1);
            } else {
                secondPart[i / 2] = combined.substring(i, i + 1);
            }
        }

        StringBuilder result = new StringBuilder();
        // Emits all of firstPart and then all of secondPart, so cba becomes cab.
        for (int i = 0; i < combined.length(); i++) {
            if (i < firstPart.length) {
                result.append(firstPart[i]);
            } else {
                result.append(secondPart[i - firstPart.length]);
            }
        }

        return result.toString();
    }

    /**
     * Decodes in the given encoding, 4096 characters at a time, until read returns -1. The reader
     * and the stream are both closed in finally, even when reading fails, so the caller cannot
     * reuse the stream.
     */
    public static String readStreamToString(InputStream inputStream, String encoding) throws IOException {
        StringBuffer sb = new StringBuffer();

        InputStreamReader reader = new InputStreamReader(inputStream, encoding);
        try {
            char[] cbuf = new char[4096];
            int nRead = reader.read(cbuf);
            while (nRead <= Integer.MAX_VALUE && nRead != -1) {
                sb.append(cbuf, 0, nRead);
                nRead = reader.read(cbuf);
            }
        } finally {
            reader.close();
            inputStream.close();
        }
        return sb.toString();
    }

    /**
     * Entity references are left unexpanded and external general and parameter entities are
     * switched off, so the parser does not pull in external entity content.
     */
    public static Document parseXml(String xmlDataString) throws IOException, JDOMParseException {
        SAXBuilder builder = new SAXBuilder();
        builder.setExpandEntities(false);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        StringReader stringReader = new StringReader(xmlDataString);
        Document resultDocument;
        try {
            resultDocument = builder.build(stringReader);
        } catch (JDOMException e) {
            // SAXBuilder declares JDOMException; its parse errors are already JDOMParseException.
            throw e instanceof JDOMParseException ? (JDOMParseException) e : new JDOMParseException(e.getMessage(), e);
        }
        stringReader.close();
        return resultDocument;
    }

    /**
     * Deletes everything under the cache directory but keeps the directory itself, then clears the
     * WebView's saved form data.
     */
    public static void clearCacheDirAndFormData(Context context, WebView webView) {
        File dir = context.getCacheDir();
        if (dir != null && dir.isDirectory()) {
            try {
                ArrayList<File> fileList = new ArrayList<File>();
                File[] children = dir.listFiles();
                for (File file : children) {
                    fileList.add(file);
                }

                // The list works as a stack. A directory that will not delete because it still has
                // contents stays in place with its children pushed above it; once they are gone
                // the retried delete succeeds and it is popped. For cache/a holding b: a fails, b
                // is pushed, deleted and popped, then a is deleted and popped.
                while (fileList.size() > 0) {
                    File file = fileList.get(fileList.size() - 1);
                    if (file.isDirectory()) {
                        if (file.delete() == false) {
                            File[] moreChildren = file.listFiles();
                            if (moreChildren.length != 0) {
                                for (File moreFile : moreChildren) {
                                    fileList.add(moreFile);
                                }
                            }
                        } else {
                            fileList.remove(fileList.size() - 1);
                        }
                    } else {
                        // A file is popped whether or not its deletion succeeds, so an undeletable
                        // file does not stall the loop.
                        file.delete();
                        fileList.remove(fileList.size() - 1);
                    }
                }
            } catch (Exception ex) {
                // Any exception ends the walk early, but form data is still cleared below.
                Debug.WriteLine("debug", ex.toString());
            }
        }

        // Clear auto complete data
        webView.clearFormData();
    }

    /**
     * getChild returns the first child with that name, so only that one is updated; a missing
     * child is created and appended, and null is stored as empty text.
     */
    public static void setChildText(Element parentElement, String childName, String value) {
        Element element = parentElement.getChild(childName);
        if (element == null) {
            element = new Element(childName);
            parentElement.addContent(element);
        }

        if (value == null) {
            value = "";
        }
        element.setText(value);
    }
    /**
     * Checks every package the package manager returns for this exact package name.
     */
    public static boolean hasFlashPlayer(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SERVICES);

        for (PackageInfo packageInfo : packages) {
            if ("com.adobe.flashplayer".equals(packageInfo.packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same runtime assembly as getFirstEmbeddedValue, from a shorter array.
     */
    public static String getSecondEmbeddedValue() {
        return interleaveStrings(new String[]{"2", "@", "8", "@", "9", "e", "6", "k", "3", "a", "1", "t", "6", "i", "8", "m"});
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Same cache walk as clearCacheDirAndFormData; clearCache(true) then empties the WebView's
     * cache including its disk files, instead of clearing form data.
     */
    public static void clearCacheDirAndWebCache(Context context, WebView webView) {
        File dir = context.getCacheDir();
        if (dir != null && dir.isDirectory()) {
            try {
                ArrayList<File> fileList = new ArrayList<File>();
                File[] children = dir.listFiles();
                for (File file : children) {
                    fileList.add(file);
                }

                while (fileList.size() > 0) {
                    File file = fileList.get(fileList.size() - 1);
                    if (file.isDirectory()) {
                        if (!file.delete()) {
                            File[] moreChildren = file.listFiles();
                            if (moreChildren.length != 0) {
                                for (File moreFile : moreChildren) {
                                    fileList.add(moreFile);
                                }
                            }
                        } else {
                            fileList.remove(fileList.size() - 1);
                        }
                    } else {
                        file.delete();
                        fileList.remove(fileList.size() - 1);
                    }
                }
            } catch (Exception ex) {
                Debug.WriteLine("test", ex.toString());
            }
        }
        webView.clearCache(true);
    }
}
