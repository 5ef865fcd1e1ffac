/*
 * Shows one downloadable card. On start, CardLoadTask sends an ActDetailRequest for the menu code
 * and active id passed in the bundle, fills the title, image and text from the first returned
 * record, and stores the list in cardList. The share and download buttons do nothing until
 * cardList is set. Download first requests storage permissions with code 1001, and once every
 * permission is granted, SaveToAlbumTask writes the decoded image as a JPEG. Share runs
 * ShareFileTask, which writes the image the same way unless a Uri is already cached, so later
 * shares reuse the most recently written file.
 */
package com.raldeza.UBOT.Services.Download;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.permission.PermissionHelper;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.net.XmlResponse;
import com.raldeza.UBOT.net.request.ActDetailRequest;
import com.raldeza.UBOT.net.request.DownloadBuffer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mma.security.component.diagnostics.Debug;

import org.jdom.Element;

public class ServiceCardView extends MainTitle {
    private static final String TAG = ServiceCardView.class.getSimpleName();

    private TextView titleText;
    private ImageView cardImage;
    private TextView contentText;
    private Button shareButton;
    private Button downloadButton;

    private String menuName;
    private String menuCode;
    private String activeId;

    private ArrayList<DownloadBuffer> cardList;
    /**
     * Content Uri of the last JPEG written by either task. It is null until a write succeeds, and
     * ShareFileTask reuses it instead of writing again.
     */
    private Uri shareUri;

    private CardLoadTask cardLoadTask;

    private View.OnClickListener clickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // cardList is assigned only when CardLoadTask returns at least one record, so clicks
            // before loading ends, or after an empty or failed load, are ignored.
            if (cardList == null) return;
            switch (view.getId()) {
                case R.id.button_share:
                    new ShareFileTask().execute();
                    break;
                case R.id.button_download:
                    // The result arrives in onRequestPermissionsResult under request code 1001,
                    // which is matched there and in onPermissionsGranted.
                    PermissionHelper.requestPermissions(ServiceCardView.this , 1001 , ServiceCardView.this , Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.READ_EXTERNAL_STORAGE );
                    break;
            }
        }
    };

    /**
     * Writes the card image each time it runs and replaces the cached shareUri with the new file's
     * content Uri. saveFailed picks the failure or success message shown afterwards.
     */
    private class SaveToAlbumTask extends AsyncTask<Void, Void, Void> {
        private boolean saveFailed;
        @Override
        protected Void doInBackground(Void... voids) {
            File shareFile = null;
            shareFile = saveImageToFile(ImageUtils.tmpDir);
            if (shareFile == null) { saveFailed = true; return null; }
            // The authority is the package name plus ".provider", and getUriForFile resolves the
            // file against the FileProvider registered under that authority.
            shareUri = FileProvider.getUriForFile(ServiceCardView.this, getPackageName()+".provider",shareFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, saveFailed ? "儲存失敗" : "已儲存至相簿");
        }
    }

    private class ShareFileTask extends AsyncTask<Void, Void, Void> {

        /**
         * Shadows the outer shareUri. The outer one is always reached through
         * ServiceCardView.this, and this copy is what onPostExecute reads.
         */
        private Uri shareUri;
        @Override
        protected Void doInBackground(Void... voids) {
            File shareFile = null;
            if (ServiceCardView.this.shareUri != null) {
                shareUri = ServiceCardView.this.shareUri;
            } else {
                shareFile = saveImageToFile(ImageUtils.tmpDir);
                // Only the next statement is guarded, so a failed save leaves the outer Uri null,
                // the copy below picks up that null, and onPostExecute shows the failure message.
                if (shareFile != null)
                ServiceCardView.this.shareUri = FileProvider.getUriForFile(ServiceCardView.this, ServiceCardView.this.getPackageName()+".provider",shareFile);
                shareUri = ServiceCardView.this.shareUri;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (shareUri != null) shareImage(shareUri);
            else sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "儲存失敗");
        }
    }

    /**
     * Decodes cardList's first entry from Base64 and writes it as a JPEG named fileName plus
     * ImageUtils.createFileName(). cardList must already be loaded. A save failure is logged,
     * and null is returned.
     */
    private File saveImageToFile(String tmpDir) {
        // data holds the Base64 text bytes of the record's ImageData, so it is decoded here rather
        // than used as raw image bytes.
        Bitmap bitmap = AppUtils.decodeBase64Bitmap(cardList.get(0).data.toByteArray());
        String createFileName = ImageUtils.createFileName();
        // The record name is the prefix; when it is null, Java string concatenation writes the
        // literal text null in its place.
        File file = ImageUtils.createFile(tmpDir, cardList.get(0).fileName+createFileName);


        try {
            ImageUtils.saveJpeg(this, bitmap, file.getAbsolutePath());
        } catch (Exception e) {
            Debug.WriteLine(TAG, e.toString());
            return null;
        }
        return file;
    }

    private void shareImage(Uri uri) {
        // fire intent to send the image by email
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("image/jpeg");
        // Subject and body come from the record's EmailSubject and EmailContents, which
        // CardLoadTask stored in hash and sign.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, cardList.get(0).hash);
        emailIntent.putExtra(Intent.EXTRA_TEXT, cardList.get(0).sign);
        ArrayList<Uri> list = new ArrayList<Uri>();
        list.add(uri);
        // ACTION_SEND_MULTIPLE expects EXTRA_STREAM as a list, so the single Uri is wrapped in a
        // one-element ArrayList.
        emailIntent.putParcelableArrayListExtra(
                Intent.EXTRA_STREAM, list);

        try {
            startActivity(Intent.createChooser(emailIntent, "發送郵件"));

        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Initialize the layout
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.card_title);
        cardImage = (ImageView) findViewById(R.id.card_image);
        // Lets the ImageView adjust its bounds to keep the bitmap's aspect ratio, since the image
        // is scaled to screen width before being set.
        cardImage.setAdjustViewBounds(true);
        contentText = (TextView) findViewById(R.id.card_content);


        shareButton = (Button) findViewById(R.id.button_share);
        downloadButton = (Button) findViewById(R.id.button_download);


        shareButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
    }

    private void getBundle() {
        // The keys match the extras ServiceDownloadSubList puts into the intent that opens this
        // screen.
        menuName = myBundle.getString("MenuName");
        menuCode = myBundle.getString("MenuCode");
        activeId = myBundle.getString("ActiveID");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.download_card_view);

        // getBundle must run before setTitleBar and before the task starts, because both read the
        // fields it sets. initViews follows setContentView so that findViewById finds the inflated
        // views.
        getBundle();
        this.setTitleBar(menuName,5);
        initViews();

        // Load list data
        cardLoadTask = new CardLoadTask();
        cardLoadTask.execute();
    }

    public class CardLoadTask extends AsyncTask<Void, Void, ArrayList<DownloadBuffer>> {

        @Override
        protected ArrayList<DownloadBuffer> doInBackground(Void... voids) {
            ArrayList<DownloadBuffer> buffer = null;
            sendEventMessage(UBOTHandler.ON_START_PROCESSING);
            ActDetailRequest request = new ActDetailRequest(menuCode, activeId);
            try {
                XmlResponse response = request.send();
                String statusCode = response.getHeader().getChildText("StatusCode");
                // A missing StatusCode makes equals throw, which the catch logs, leaving buffer
                // null.
                if (statusCode.equals("0000")) {
                    buffer = new ArrayList<>();
                    // Each RECORD becomes one DownloadBuffer: Name goes to fileName, the ImageData
                    // text bytes to data, Contents to url, EmailSubject to hash and EmailContents
                    // to sign.
                    for (Element element : (List<Element>)response.getText().getChildren("RECORD")) {
                        DownloadBuffer downloadData = new DownloadBuffer();
                        element.getChildText("MainMenuCode");
                        element.getChildText("Id");
                        downloadData.fileName = element.getChildText("Name");
                        // A record without ImageData throws here, and because buffer already
                        // exists, the records read before it are still returned.
                        downloadData.data.write(element.getChildTextTrim("ImageData").getBytes());
                        downloadData.url = element.getChildText("Contents");
                        downloadData.hash = element.getChildText("EmailSubject");
                        downloadData.sign = element.getChildText("EmailContents");
                        buffer.add(downloadData);
                    }
                }
            } catch (Exception e) {
                Debug.WriteLine(TAG, e.toString());
            } finally {
                // Sent in finally so that every sendEventMessage(UBOTHandler.ON_START_PROCESSING) is paired with a 4, even when
                // the request throws.
                sendEventMessage(UBOTHandler.ON_END_PROCESSING);
            }

            return buffer;
        }

        @Override
        protected void onPostExecute(ArrayList<DownloadBuffer> downloadDataList) {
            super.onPostExecute(downloadDataList);
            // Only the first record is displayed. A null or empty result leaves the screen and
            // cardList untouched.
            if (downloadDataList != null && !downloadDataList.isEmpty()) {
                ServiceCardView.this.cardList = downloadDataList;
                DownloadBuffer downloadData = downloadDataList.get(0);
                ServiceCardView.this.titleText.setText(downloadData.fileName);
                // Skips decoding when ImageData was empty, leaving the ImageView without a bitmap.
                if (downloadData.data.size() > 0) {
                    ServiceCardView.this.cardImage.setImageBitmap(ImageUtils.scaleToScreenWidth(ServiceCardView.this, AppUtils.decodeBase64Bitmap(downloadData.data.toByteArray())));
                }
                ServiceCardView.this.contentText.setText(downloadData.url);
            }

        }
    } // End class CardLoadTask

    @Override
    public void onPermissionsGranted(int requestCode)
    {
        if( requestCode == 1001 )
        {
            new SaveToAlbumTask().execute();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode , String[] permissions , int[] grantResults )
    {
        if(requestCode == 1001)
        {
            // An empty result means the request was interrupted, so nothing runs and no settings
            // dialog is shown.
            if (grantResults.length == 0) return;
            for(int grantResult : grantResults )
            {
                // A single denial among the two permissions shows the settings dialog and stops.
                // The save runs only if every entry is granted.
                if( grantResult != PackageManager.PERMISSION_GRANTED )
                {
                    PermissionHelper.showSettingsDialogIfDenied(this , new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE} );
                    return;
                }
            }
            onPermissionsGranted(requestCode);
        }
    }
}
