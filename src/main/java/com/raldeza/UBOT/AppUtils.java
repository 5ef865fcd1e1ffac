/*
 * Shared static state and helpers for an Android app: connection settings, screen size and device
 * id captured by initScreenMetrics, bitmap decoding scaled against that screen size, and small
 * network, resource, view and string formatting helpers. The screen fields start at 1080 by 720
 * and are replaced only once initScreenMetrics runs with an Activity, so bitmaps decoded before
 * that are scaled against the defaults. Most helpers catch their own exceptions, log them through
 * Debug and return an empty or unchanged value instead of throwing.
 */
package com.raldeza.UBOT;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;

import mma.security.component.diagnostics.Debug;

public class AppUtils {
    /**
     * Taken from the ubot.host system property, falling back to the given default when the
     * property is unset.
     */
    public static String host = System.getProperty("ubot.host", "app.service.example");
    public static int port = Integer.getInteger("ubot.port", 8080);
    /**
     * Built once at class initialization from host and a fixed port 443, not from port, so later
     * assignments to host do not change it.
     */
    public static String baseUrl = "https://" + host + ":" + 443;
    /**
     * Used as divisors when choosing sample sizes; initScreenMetrics overwrites them and restores
     * these defaults when the display reports zero.
     */
    public static int screenHeight = 1080;
    public static int screenWidth = 720;
    public static String deviceId = "";
    public static String lastValue = "0";
    public static int pendingCount = 0;

    public static ArrayList<byte[]> imageChunks = new ArrayList<>();
    public static ArrayList<String> labels = new ArrayList<>();
    public static int maxChunkSize = 65000;

    /**
     * A bounds-only pass reads the file's size, then the smaller of the width and height ratios to
     * the screen becomes the sample size: a 1440 by 2160 image on a 720 by 1080 screen gives
     * min(2, 2) = 2.
     */
    public static Bitmap loadScaledBitmapFromFile(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int width = screenWidth;
        int height = screenHeight;

        int inSampleSize;
        if (width <= 0 && height <= 0) {
            inSampleSize = 1;
        } else {
            int donorWidth = options.outWidth;
            int donorHeight = options.outHeight;
            inSampleSize = Math.min(donorWidth / width, donorHeight / height);
        }

        // The same Options object is reused, so the bounds flag must be cleared or the second
        // decode would again return no pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static Bitmap decodeBase64Bitmap(byte[] encodedBytes) {
        return decodeBase64Bitmap(encodedBytes, 1);
    }

    /**
     * Returns null for empty input; the first decode only fills outWidth and outHeight, and the
     * second decodes pixels with the chosen sample size.
     */
    public static Bitmap decodeBase64Bitmap(byte[] encodedBytes, int sampleSize) {
        Bitmap bmp;
        if (encodedBytes.length == 0) {
            return null;
        } else {
            byte[] data = Base64.decode(encodedBytes, 0);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bmp = BitmapFactory.decodeStream(inputStream, null, options);

            // Integer division happens before ceil, so a 2500 pixel height over 1080 gives 2. If
            // either ratio exceeds 1 the larger one is used; otherwise the caller's sampleSize
            // applies.
            int heightRatio = (int) Math.ceil(options.outHeight / screenHeight);
            int widthRatio = (int) Math.ceil(options.outWidth / screenWidth);

            if (heightRatio > 1 || widthRatio > 1) {
                if (heightRatio > widthRatio) {
                    options.inSampleSize = heightRatio;
                } else {
                    options.inSampleSize = widthRatio;
                }
            } else {
                options.inSampleSize = sampleSize;
            }

            // The bounds pass consumed the stream; reset returns a ByteArrayInputStream to its
            // mark, the start here, so the pixel pass reads the whole image again.
            inputStream.reset();
            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeStream(inputStream, null, options);

            WeakReference<byte[]> weakRef = new WeakReference<>(data);

            try {
                inputStream.close();
            } catch (Exception e) {
                Debug.WriteLine("test", " Exception:" + e.toString());
            }

            System.gc();
            return bmp;
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in enumeration order of interfaces and their
     * addresses, or an empty string when none exists or enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();

                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();

                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Debug.WriteLine(e.getMessage());
        }

        return "";
    }


    /**
     * Pads only single-character text: 5 gives 05, 12 stays 12, and -5 stays -5 because its text
     * is already two characters.
     */
    public static String padTwoDigits(int number) {
        String result;
        if(String.valueOf(number).length() == 1){
            result = "0" + number;
        }else{
            result = String.valueOf(number);
        }
        return result;
    }

    /**
     * Sizes the buffer from available() and fills it with one read, decoding as UTF-8; any
     * exception yields an empty string.
     */
    public static String readRawResource(Activity activity, int resourceId) {
        String buffer = "";
        try {
            InputStream is = activity.getResources().openRawResource(resourceId);
            int size = is.available();
            byte[] bytes = new byte[size];
            is.read(bytes);
            buffer = new String(bytes, StandardCharsets.UTF_8);
            is.close();
        } catch (Exception e) {
            Debug.WriteLine("test", "Exception:" + e.toString());
        }
        return buffer;
    }

    /**
     * Must run with a live Activity before screen sizes are real. The delete on the Web Data path
     * only succeeds if it is a file or an empty directory.
     */
    public static void initScreenMetrics(Activity activity) {

        String path = "/data/data/com.raldeza.UBOT/app_webview/Web Data/";
        File webDataFile = new File(path);
        webDataFile.delete();

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        if (screenHeight == 0) {
            screenHeight = 1080;
        }

        screenWidth = metrics.widthPixels;
        if (screenWidth == 0) {
            screenWidth = 720;
        }

        deviceId = MiscUtils.getAndroidId(activity);
    }

    public static void setAlternateBackground(View view, int index) {
        // Even non-negative indexes get translucent black and odd ones translucent white.
        int[] bgColors = new int[]{0x33000000, 0x33FFFFFF};
        view.setBackgroundColor(bgColors[index % 2]);
    }

    /**
     * When no drawable named subtype_icon_ plus the id exists, getIdentifier returns 0 and the
     * view is hidden; on success the icon is decoded at full size and visibility is left
     * unchanged.
     */
    public static void loadSubtypeIcon(ImageView imageView, String subTypeId) {
        try {
            Debug.WriteLine("test", "SubTypeId:" + subTypeId);
            int resId = imageView.getResources().getIdentifier("subtype_icon_" + subTypeId, "drawable", "com.raldeza.UBOT");

            if (resId == 0) {
                imageView.setVisibility(View.GONE);
                return;
            }

            InputStream inputStream = imageView.getResources().openRawResource(resId);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            imageView.setImageBitmap(bitmap);
            inputStream.close();
        } catch (Exception e) {
            Debug.WriteLine("Test", "Exception:" + e.toString());
        }
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGpsProviderEnabled;
    }

    /**
     * abcdefgh becomes abcd/ef/gh; input that is null or too short for these substrings is
     * returned unchanged because the exception is swallowed.
     */
    public static String formatDate(String date) {
        try {
            date = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
        } catch (Exception ex) {
        }
        return date;
    }

    /**
     * 1234 gives 12:34; unlike formatDate, input shorter than four characters throws.
     */
    public static String formatTime(String time) {
        return time.substring(0, 2) + ":" + time.substring(2, 4);
    }
}
