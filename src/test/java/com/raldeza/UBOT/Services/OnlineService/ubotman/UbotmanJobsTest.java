package com.raldeza.UBOT.Services.OnlineService.ubotman;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.model.AdInfo;
import app.download.model.AdRecord;
import app.download.model.ImageItem;

import com.BriviZo.UBOTManFileDAO;
import com.BriviZo.UBOTManFilePhotoDAO;
import com.BriviZo.UBOTManGetOutFileDAO;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.raldeza.UBOT.AppTestCase;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Screens;
import com.raldeza.UBOT.Services.OnlineService.OnlineServiceWebView;
import com.raldeza.UBOT.TripleDesEncryptor;
import com.raldeza.UBOT.util.CryptoKeyUtil;
import com.raldeza.UBOT.util.CryptoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jdom.Element;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import server.BankServer;

/** The UBOTMan jobs that the UBOTMan web page's CallNative links start, against the stand-in server. */
public class UbotmanJobsTest extends AppTestCase {
    private static final String EMP = "U10234";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back);
        // the upload managers are singletons of the app's process: a new process for each test
        ReflectionHelpers.setStaticField(FileUploadManager.class, "instance", null);
        ReflectionHelpers.setStaticField(GetOutUploadManager.class, "instance", null);
    }

    /** Job 1: unit, staff, type 6 with a typed remark, a photo through the camera screen -> stored encrypted, uploaded. */
    @Test
    public void newCustomerFileIsStoredEncryptedAndUploaded() throws Exception {
        Activity main = Screens.start(fromWebPage("CallNativeTakePhoto?ID01=" + EMP + "&ID02=900&ID03=001"));
        ((Spinner) main.findViewById(R.id.spinner_bussinessNo)).setSelection(6);
        Screens.settle();
        ((EditText) main.findViewById(R.id.ed_remark)).setText("b223456789");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // typed letters turn upper case
        main.findViewById(R.id.button_createFileNo).performClick();
        Intent create = Screens.nextStarted();
        Activity file = Screens.start(create);
        String fileNo = create.getStringExtra("EXTRA_KEY_FILE_NO");
        assertTrue(fileNo, fileNo.matches("6-002223456789-[0-9]{14}"));

        file.findViewById(R.id.imageView_a).performClick();
        Screens.settle(); // the app asks for the camera, and the user allows it
        Intent camera = Screens.nextStarted();
        assertEquals(R.drawable.mask_id_front, camera.getIntExtra("maskResource", 0));
        shadowOf(file).receiveResult(camera, takePhoto(camera), null);
        assertEquals(View.VISIBLE, file.findViewById(R.id.imageView_cancelA).getVisibility());
        file.findViewById(R.id.button_confirm).performClick();
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        shadowOf(main).receiveResult(create, shadowOf(file).getResultCode(), shadowOf(file).getResultIntent());

        Activity result = Screens.start(Screens.nextStarted());
        assertTrue(Screens.text(result).contains("資料已暫存"));
        assertTrue(Screens.text(result).contains("B223456789"));
        await(() -> new UBOTManFileDAO(app).read(fileNo).getSortOrder() == 100);
        AdInfo stored = new UBOTManFileDAO(app).read(fileNo);
        assertNotEquals("B223456789", stored.getEncryptedInfo());
        assertEquals("B223456789", CryptoUtil.decrypt(stored.getEncryptedInfo(), key()));
        Element sent = BankServer.data().find("UbotmanFiles", "REVE-FILE-NO", fileNo);
        assertEquals(tripleDes("B223456789"), sent.getAttributeValue("REVE-REMARK"));
        assertEquals("001", sent.getAttributeValue("REVE-UNIT"));
        assertEquals("25.034,121.5645", sent.getAttributeValue("REVE-GPS"));
        assertEquals(1, sent.getChildren("Photo").size());
    }

    /** Job 2: the upload list purges old finished files, shows a failed one and uploads it again on "重傳". */
    @Test
    public void uploadListPurgesOldFilesAndRetriesAFailedOne() throws Exception {
        store(new AdInfo("1-001123456789-20200102030405", EMP, "001", CryptoUtil.encrypt("A123456789", key()), "1",
                "20200102030405", "", "2020-01-02 03:10:00", 100, ""));
        String failed = "1-001123456789-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        store(new AdInfo(failed, EMP, "001", CryptoUtil.encrypt("A123456789", key()), "", "1", failed.substring(15), ""));

        Activity list = Screens.start(UBOTManUploadDetailActivity.newIntent(app));
        assertNull(new UBOTManFileDAO(app).read("1-001123456789-20200102030405"));
        ListView rows = list.findViewById(R.id.listView_uploadState);
        assertEquals(1, rows.getCount());
        assertTrue(Screens.text(list).contains("重傳"));
        rows.getChildAt(0).findViewById(R.id.linearLayout_uploadState).performClick();
        await(() -> new UBOTManFileDAO(app).read(failed).getSortOrder() == 100);
        Screens.settle();
        assertTrue(Screens.text(list).contains("已完成"));
        assertEquals(tripleDes("A123456789"), BankServer.data().find("UbotmanFiles", "REVE-FILE-NO", failed).getAttributeValue("REVE-CUST-ID"));
    }

    /** Job 3: a visit by tax number with a signature and a photo; refused at first, sent again from the list. */
    @Test
    public void visitSignInIsStoredAndSentAgainFromTheList() throws Exception {
        Element staff = BankServer.data().find("UbotmanStaff", "EmpNo", EMP);
        Activity visit = Screens.start(fromWebPage("CallNativeGetOutSignin?ID01=" + EMP + "&ID02=900&ID03=001"));
        ((TabLayout) visit.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals(View.VISIBLE, visit.findViewById(R.id.rl_taxid).getVisibility());
        assertEquals(View.GONE, visit.findViewById(R.id.rl_id).getVisibility());
        ((EditText) visit.findViewById(R.id.et_taxid)).setText("04595257");

        visit.findViewById(R.id.iv_signature).performClick();
        Intent sign = Screens.nextStarted();
        Activity pad = Screens.start(sign);
        View signature = pad.findViewById(R.id.signature);
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 20, 20}, {MotionEvent.ACTION_MOVE, 120, 60}, {MotionEvent.ACTION_UP, 200, 30}}) {
            signature.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], touch[2], 0));
        }
        pad.findViewById(R.id.complete).performClick();
        shadowOf(visit).receiveResult(sign, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());

        ((RecyclerView) visit.findViewById(R.id.rv_photo)).getChildAt(0).findViewById(R.id.iv_photo).performClick();
        Screens.settle(); // the app asks for the camera, and the user allows it
        Intent capture = Screens.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals("/files/UBOT_TEMP_CACHE.jpg", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (OutputStream out = new FileOutputStream(new File(app.getFilesDir(), "UBOT_TEMP_CACHE.jpg"))) {
            picture(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(visit).receiveResult(capture, RESULT_OK, null);

        String fileNo = ((TextView) visit.findViewById(R.id.tv_fileno)).getText().toString();
        staff.detach(); // the server doesn't know the staff member yet: the upload is refused
        visit.findViewById(R.id.button_confirm).performClick();
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        Activity result = Screens.start(Screens.nextStarted());
        assertTrue(Screens.text(result).contains("統編\n04595257"));
        AdRecord stored = new UBOTManGetOutFileDAO(app).read(fileNo);
        assertEquals("04595257", CryptoUtil.decrypt(stored.getEncryptedDetail(), key()));

        BankServer.data().root.getChild("UbotmanStaff").addContent(staff);
        result.findViewById(R.id.button_uploadDetail).performClick();
        Activity list = Screens.start(Screens.nextStarted());
        assertTrue(Screens.text(list).contains("重傳"));
        ((ListView) list.findViewById(R.id.listView_uploadState)).getChildAt(0).findViewById(R.id.tv_state).performClick();
        await(() -> new UBOTManGetOutFileDAO(app).read(fileNo).getCount() == 100);
        Screens.settle();
        assertTrue(Screens.text(list).contains("已完成"));
        Element sent = BankServer.data().find("UbotmanGetOuts", "REVE-FILE-NO", fileNo);
        assertEquals(tripleDes("04595257"), sent.getAttributeValue("REVE-CUST-ID"));
        assertEquals(stored.getInfoButton().trim(), sent.getAttributeValue("REVE-SIGNTURE"));
        assertEquals(1, sent.getChildren("Photo").size());
    }

    /** Job 4: the scanner reads nothing from a frame without a barcode and hands the code of a CODE_128 frame back. */
    @Test
    public void scannedCustomerIdReachesTheNewFile() {
        Activity main = Screens.start(fromWebPage("CallNativeTakePhoto?ID01=" + EMP + "&ID02=900&ID03=001"));
        main.findViewById(R.id.imageView_customerId).performClick();
        Screens.settle(); // the app asks for the camera, and the user allows it
        Intent scan = Screens.nextStarted();
        Activity scanner = Screens.start(scan);
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "scannerView"), "camera");
        shadowOf(camera).invokePreviewCallback(frame(null));
        Screens.settle();
        assertTrue(!scanner.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame("A123456789"));
        Screens.settle();
        assertTrue(scanner.isFinishing());
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("A123456789", ((TextView) main.findViewById(R.id.textView_customerId)).getText().toString());
    }

    /** The intent that a link of the UBOTMan web page (OnlineServiceWebView, as Services_Main opens it) sends. */
    private Intent fromWebPage(String link) {
        Activity page = Screens.start(new Intent(app, OnlineServiceWebView.class).putExtra("TYPE", OnlineServiceWebView.ServiceType.UBOTMan));
        WebView web = page.findViewById(R.id.MyWebView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mbank.bank.example/MobileBank/" + link);
        return Screens.nextStarted();
    }

    /**
     * The camera screen: its preview surface comes once it is laid out, and comes anew after the user has been in
     * another app, which had the camera meanwhile; a picture is taken and kept, and the camera is let go; its result code.
     */
    private int takePhoto(Intent intent) {
        ActivityController<UbotManCameraActivity> camera = Robolectric.buildActivity(UbotManCameraActivity.class, intent).setup();
        Screens.settle();
        TextureView preview = camera.get().findViewById(R.id.texture);
        showSurface(preview);
        camera.pause();
        ReflectionHelpers.setField(preview, "mSurface", null);
        camera.resume();
        showSurface(preview);
        Camera device = ReflectionHelpers.getField(camera.get(), "camera");
        assertTrue("the preview runs again", device != null && shadowOf(device).isPreviewing());
        camera.get().findViewById(R.id.bt_photo).performClick();
        camera.get().findViewById(R.id.button_confirm).performClick();
        await(() -> camera.get().isFinishing());
        camera.pause();
        assertTrue("the camera is free for other apps", shadowOf(device).isReleased());
        return shadowOf(camera.get()).getResultCode();
    }

    private static void showSurface(TextureView preview) {
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, preview.getWidth(), preview.getHeight());
        Screens.settle();
    }

    /** A 640x480 NV21 preview frame, white, with the code's CODE_128 bars upright when the portrait screen turns it. */
    private static byte[] frame(String code) {
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        if (code != null) {
            BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 400, 120);
            for (int x = 0; x < bars.getWidth(); x++) {
                for (int y = 0; y < bars.getHeight(); y++) {
                    if (bars.get(x, y)) frame[(479 - (40 + x)) * 640 + 260 + y] = 0;
                }
            }
        }
        return frame;
    }

    private static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private void store(AdInfo file) {
        new UBOTManFileDAO(app).create(file);
        new UBOTManFilePhotoDAO(app).create(new ImageItem(file.getAdId(), file.getInfoButton(), picture(Color.GREEN), 500));
    }

    private static String key() {
        return CryptoKeyUtil.deriveKey(MiscUtils.getFirstEmbeddedValue());
    }

    private String tripleDes(String text) {
        return new TripleDesEncryptor().encrypt(text, app.getString(R.string.key_3DES));
    }

    /** Lets the main looper and the upload threads run until the condition holds (at most 15 s). */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 25 && !condition.getAsBoolean(); i++) Screens.settle();
        assertTrue(condition.getAsBoolean());
    }
}
