/*
 * Bitmap helpers for downloads: loading from a URL, a file or Base64, scaling with EXIF-based
 * rotation, stamping a text watermark, compressing to JPEG or PNG bytes and Base64, and writing
 * files under a DCIM folder. The first use of the class creates DCIM/UBOT through getDcimSubDir.
 * The Photo, Picture and Tmp paths are derived from that folder but are not created. Two methods
 * recycle the bitmap they receive: scaleToScreenWidth when it scales, and drawWatermark always.
 * Callers must then use only the returned bitmap. saveJpeg passes each written file to
 * MediaScanner so it appears in the media store.
 */
package com.raldeza.UBOT.Services.Download;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.raldeza.UBOT.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import mma.security.component.diagnostics.Debug;

public class ImageUtils
{
    private static final String TAG = "a";

    /**
     * Evaluated once when the class is first used, and creates the folder as a side effect.
     */
    public static final String rootDir = getDcimSubDir("UBOT");
    public static final String photoDir = ImageUtils.rootDir + "/Photo";
    public static final String pictureDir = ImageUtils.rootDir + "/Picture";
    public static final String tmpDir = ImageUtils.rootDir + "/Tmp";

    public static Bitmap scaleToScreenWidth(Activity activity, Bitmap bmpOrig) {
        // integer division: only scales up when the screen is at least twice as wide
        float scaleWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / bmpOrig.getWidth();
        float scaleHeight = activity.getWindowManager().getDefaultDisplay().getWidth() / bmpOrig.getWidth();
        int bmpWidth = (int)((float)bmpOrig.getWidth() * scaleWidth);
        int bmpHeight = (int)((float)bmpOrig.getHeight() * scaleHeight);

        // Both factors are the screen-to-bitmap width ratio, so the aspect ratio is kept. A 500 px
        // bitmap on a 1080 px screen gets factor 2 and becomes 1000 px wide with its height
        // doubled. A 600 px bitmap gets factor 1 and is returned unchanged.
        if(scaleWidth > 1) {
            Bitmap bmpScaled = Bitmap.createScaledBitmap(bmpOrig, bmpWidth, bmpHeight, false);
            // The original is released, so callers must switch to the returned bitmap.
            bmpOrig.recycle();
            return bmpScaled;
        }

        return bmpOrig;
    }

    //URL 에서 비트맵을 가져옴. 실패 시 리소스 이미지를 사용함.
    public static Bitmap loadBitmapFromUrl(Activity activity, String webUrl, int resourceId) {
        Bitmap bitmap = null;
        URL url = null;
        HttpURLConnection conn = null;

        try {
            url = new URL(webUrl);
            conn = (HttpURLConnection)url.openConnection();
            // Fetches the image with a POST request that carries no body. An exception or an
            // undecodable response leaves bitmap null.
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            bitmap = BitmapFactory.decodeStream(conn.getInputStream());
        }
        catch(Exception e) {
            Debug.WriteLine(TAG, e.toString());
        }
        finally {
            if(conn != null)
                conn.disconnect();
        }

        // The resource fallback applies when decoding yields null or the load fails.
        if(bitmap == null && resourceId > 0)
            bitmap = BitmapFactory.decodeResource(activity.getResources(), resourceId);

        return bitmap;
    }

    //워터마크 그리기
    public static Bitmap drawWatermark(Context context, Bitmap bitmap, String text, int nPos){

        // prepare canvas
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setColor(0xffff0000);
        paint.setAlpha(128);  //set watermark alpha

        // Text size follows screen height: 24 at 1700 and above, 10 from 1000 and 8 from 800.
        // Below 800 the Paint default is kept.
        if(AppUtils.screenHeight >= 1700)
            paint.setTextSize(24);

        else if(AppUtils.screenHeight >= 1000)
            paint.setTextSize(10);

        else if(AppUtils.screenHeight >= 800) // 1280x800
            paint.setTextSize(8);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        Canvas canvas = new Canvas();
        Bitmap workBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        canvas.setBitmap(workBitmap);

        //draw original pic
        canvas.drawBitmap(bitmap, 0, 0, null);

        // The default position is bottom-right with a 10 px margin, based on the measured text
        // bounds. For a 1000x800 bitmap with bounds right 100 and bottom 5, this gives x 890 and y
        // 785.
        int xPos = bitmap.getWidth() - bounds.right - 10;
        int yPos = bitmap.getHeight() - bounds.bottom - 10;

        //draw watermark point
        if(nPos == 1) {
            xPos = bitmap.getWidth() / 10;
            yPos = bitmap.getHeight() / 2 - 20;
        }
        else if(nPos == 2) {
            xPos = bitmap.getWidth() / 8;
            yPos = bitmap.getHeight() / 3 * 2;
        }

        canvas.drawText(text, xPos, yPos, paint);

        canvas.save();
        canvas.restore();
        // The input bitmap is recycled, so only workBitmap stays usable.
        bitmap.recycle();

        System.gc();

        return workBitmap;
    }

    //비트맵 리사이징
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight)
    {
//get the original width and height
        int oldWidth = bitmapToScale.getWidth();
        int oldHeight = bitmapToScale.getHeight();

//for landscape images the target width and height are swapped
        boolean scaleByWidth = (oldWidth > oldHeight);

//create a matrix that will manipulate the height and width
        float scaleX = (float) (scaleByWidth ? newHeight : newWidth) / oldWidth;
        // The factors are computed separately so the target box matches the image's own
        // orientation. A 4000x3000 image with 600x800 gives 800/4000 and 600/3000, both 0.2,
        // producing 800x600.
        float scaleY = (float) (scaleByWidth ? newWidth : newHeight) / oldHeight;

        // The factors are capped at 1, so the result is never larger than the source on either
        // axis. When the two factors differ, the aspect ratio changes.
        if(scaleX > 1)
            scaleX = 1;

        if(scaleY > 1)
            scaleY = 1;

//create a matrix for the manipulation
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);

//recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmapToScale, 0, 0, bitmapToScale.getWidth(), bitmapToScale.getHeight(), matrix, true);

        return resizedBitmap;
    }

    //비트맵 리사이징
    public static Bitmap loadScaledBitmap(String path, int newWidth, int newHeight)
    {
        // The whole file is decoded at full size before scaling, so memory use follows the source
        // dimensions.
        Bitmap srcBmp = BitmapFactory.decodeFile(path);

        //get the original width and height
        int oldWidth = srcBmp.getWidth();
        int oldHeight = srcBmp.getHeight();

        //for landscape images the target width and height are swapped
        boolean scaleByWidth = (oldWidth > oldHeight);

        //create a matrix that will manipulate the height and width
        float scaleX = (float) (scaleByWidth ? newHeight : newWidth) / oldWidth;
        float scaleY = (float) (scaleByWidth ? newWidth : newHeight) / oldHeight;
        if(scaleX > 1)
            scaleX = 1;
        if(scaleY > 1)
            scaleY = 1;

        //회전 각도 결정(가로일때만 90도 회전)
        float angle = ImageUtils.getRotationAngle(path, oldWidth, oldHeight);

        //create a matrix for the manipulation
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // Rotation is applied after scaling. A landscape file therefore comes out with width and
        // height swapped, while a portrait file gets angle 0 and keeps its orientation.
        matrix.postRotate(angle);

        //recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);

        return resizedBitmap;
    }

    public static Uri resolveFileUri(Uri contentUri, Context context) {
        String[] proj = { MediaStore.Images.Media.DATA };
        // Reads the DATA column of the first row, which holds a local file path. The returned Uri
        // wraps that bare path with no scheme.
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); //로컬디스크 경로 얻어오기
        cursor.moveToFirst();
        String aPath = cursor.getString(column_index);
        cursor.close();
        return Uri.parse(aPath);
    }

    public static File createFile(String path, String name){
        File dir = new File(path);
        // mkdirs creates any missing parent folders. createNewFile leaves an existing file as it
        // is. An IOException is only logged, so the returned File may not exist on disk.
        dir.mkdirs();
        File file = new File(path, name);

        try {
            file.createNewFile();
        } catch (IOException e) {
            Debug.WriteLine(TAG, e.toString());
        }

        return file;
    }

    public static String toBase64Png(Bitmap bmpSrc) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. NO_WRAP keeps the Base64 on one
        // line, unlike encodeBase64, whose DEFAULT flags insert line breaks.
        bmpSrc.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.NO_WRAP); //image Base64 데이터 추출
    }

    private static String getDcimSubDir(String name)
    {
        File mediaDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), name);

        // A failed mkdirs is ignored, and the path is returned either way.
        mediaDir.mkdirs();

        return mediaDir.getAbsolutePath();
    }

    public static String encodeBase64(byte[] image) {
        return Base64.encodeToString(image, Base64.DEFAULT);
    }

    public static String saveBytes(byte[] bytes, String filePath) throws IOException  {

        String state = android.os.Environment.getExternalStorageState();

        // Writing needs mounted external storage; any other state aborts, with the state named in
        // the message.
        if(!state.equals(android.os.Environment.MEDIA_MOUNTED))  {
            throw new IOException("SD Card is not mounted.  It is " + state + ".");
        }

// make sure the directory we plan to store the file in exists
        File directory = new File(filePath).getParentFile();

        // Throws only when the parent folder is absent and cannot be created.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Path to file could not be created.");
        }

        // The file is opened in append mode, so writing to an existing path adds the bytes to its
        // end instead of replacing it.
        FileOutputStream fos = new FileOutputStream(filePath, true);

        fos.write(bytes);
        fos.close();

        return filePath;
    }


    private static Date getCurrentDate()
    {
        Calendar cal = GregorianCalendar.getInstance();
        return cal.getTime();
    }

    public static void saveJpeg(Context context, Bitmap bitmap, String filePath) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 80. The FileOutputStream below overwrites any existing file,
        // unlike saveBytes, which appends.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] imgToByte = baos.toByteArray();

        FileOutputStream fos = new FileOutputStream(filePath);
        fos.write(imgToByte);
        fos.close();

        baos.flush();
        baos.close();

        System.gc();

        File file = new File(filePath);
        // The scan runs asynchronously, so the file may not be in the media store yet when this
        // method returns.
        new MediaScanner(context.getApplicationContext(), file);
    }


    //이미지 용량을 kb 이하로 맞춤
    public static byte[] compressToSize(Bitmap image, int kb) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The first attempt uses quality 100; the loop then tries 95, 90 and so on down to 0.
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byte_arr = stream.toByteArray();

        int quality = 95;

        // Size is compared in whole KB by integer division, so with kb 100 any result up to 103423
        // bytes passes. If even quality 0 is too large, quality reaches -5, the loop ends and the
        // oversized bytes are returned.
        while( byte_arr.length/1024 > kb && quality >= 0 ) {
            stream.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            byte_arr = stream.toByteArray();
            quality -= 5;
        }

        return byte_arr;
    }

    //가로 일때 90도 회전
    public static float getRotationAngle(String path, int width, int height){
        int nOrientation = 0;
        float nScreenRotation = 0;

        // Only landscape sizes, where width is greater than height, get a rotation, chosen from
        // the EXIF angle as 90 or -90. Portrait and square sizes return 0.
        if(width > height){
            nOrientation = readExifOrientation(path);

            switch (nOrientation) {
                case 90:
                    nScreenRotation = 90;
                    break;

                case 180:
                    nScreenRotation = 90;
                    break;

                case 270:
                    nScreenRotation = -90;
                    break;

                default:
                    nScreenRotation = -90;
            }
        }
        return  nScreenRotation;
    }

    private static int readExifOrientation(String filepath) {
        int orientation = 1;

        try {
            ExifInterface inter = new ExifInterface(filepath);
            // A missing tag reads as ORIENTATION_NORMAL. Values outside the four handled cases,
            // such as flipped orientations, and any IOException all yield 0.
            orientation = inter.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation){
                case ExifInterface.ORIENTATION_NORMAL:	// 1
                    return 0;

                case ExifInterface.ORIENTATION_ROTATE_90:	// 6
                    return 90;

                case ExifInterface.ORIENTATION_ROTATE_180:	// 3
                    return 180;

                case ExifInterface.ORIENTATION_ROTATE_270:	// 8
                    return 270;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    //Date 현재의 날자로 파일명 설정
    public static String createFileName(){
        //Set the name format by ubot
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date date = getCurrentDate();

        // Names have one-second resolution, so two calls within the same second give the same
        // name.
        return dateFormat.format(date) + ".jpg";
    }

    //bitmap to jpeg bytes
    public static byte[] compressToJpegBytes(Bitmap bmpSrc, int nQuality) {
        // A null bitmap yields null instead of bytes.
        if(bmpSrc != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmpSrc.compress(Bitmap.CompressFormat.JPEG, nQuality, baos);
            return baos.toByteArray();
        }

        return null;
    }

    //base64 문자열을 bitmap 으로 추출한다.
    public static Bitmap decodeBase64Bitmap(String image) {
        try {
            // A malformed Base64 string throws here and is caught, returning null. Bytes that are
            // not an image make decodeByteArray return null as well.
            byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        }
        catch(Exception e) {
            Debug.WriteLine(TAG, e.toString());
            return null;
        }
    }

    public static String getTmpDir(){
    	// Builds the same path as tmpDir but does not create the folder.
    	String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        dir += "/UBOT/Tmp";
        
        return dir;
    }
    
    //compressed bitmap to base64
    public static String encodeCompressedBase64(Bitmap bmpSrc, int kb) {
        // Uses DEFAULT flags, so the Base64 text contains line breaks, unlike toBase64Png.
        byte[] pic = compressToSize(bmpSrc, kb);
        return Base64.encodeToString(pic, Base64.DEFAULT);
    }
}
