/*
 * Shows a picture set. PictureLoadTask sends a PicActDetailRequest for the menu code and active id
 * from the bundle and maps each RECORD to an ImageBundle of one logo and nine picture streams.
 * Only the first bundle is used: its name and logo fill the header, and buildPictureGrid inflates
 * a grid whose nine slots each show one non-empty picture with its own save button. A save click
 * runs SavePictureTask, which writes that picture as a JPEG into ImageUtils.pictureDir and names
 * it after the first bundle in pictureList.
 */
package com.raldeza.UBOT.Services.Download;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.net.XmlResponse;
import com.raldeza.UBOT.net.request.ImageBundle;
import com.raldeza.UBOT.net.request.PicActDetailRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mma.security.component.diagnostics.Debug;

import org.jdom.Element;

public class ServicePicView extends MainTitle {
    private static final String TAG = ServicePicView.class.getSimpleName();

    private String menuName;
    private String menuCode;
    private String activeId;

    private TextView titleText;
    private ImageView logoView;

    private LinearLayout gridLayout;

    /**
     * Set in onPostExecute only for a non-empty result. savePicture reads its first entry for the
     * file name.
     */
    private ArrayList<ImageBundle> pictureList;
    private PictureLoadTask pictureLoadTask;

    /**
     * Initiate the layout controls
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.card_title);
        logoView = (ImageView) findViewById(R.id.title_logo_icon);

        gridLayout = (LinearLayout) findViewById(R.id.grid_view);
    }

    /**
     * Decodes Base64 data and writes a JPEG under tmpDir, named by the first record's name plus
     * ImageUtils.createFileName(). A save failure is logged, and null is returned.
     */
    private Uri savePicture(String tmpDir, byte[] data) {
        // data is the Base64 text of one picture slot, captured by the button that started the
        // save.
        Bitmap bitmap = AppUtils.decodeBase64Bitmap(data);
        String createFileName = ImageUtils.createFileName();
        // The prefix is the first bundle's name for every slot in the set; only the createFileName
        // part is added per call.
        File file = ImageUtils.createFile(tmpDir, pictureList.get(0).name+createFileName);
        // A plain file Uri is built before writing, and it is returned only if saveJpeg does not
        // throw.
        Uri fileUri = Uri.fromFile(file);
        try {
            ImageUtils.saveJpeg(this, bitmap, file.getAbsolutePath());
        } catch (Exception e) {
            Debug.WriteLine(TAG, e.toString());
            return null;
        }
        return fileUri;
    }

    /**
     * Every click runs a new task and writes a new file. The message in onPostExecute is sent
     * after savePicture returns: saved when it returns a file Uri, else failed.
     */
    private class SavePictureTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the Base64 bytes handed over at click time. savedUri stays null when the save
         * fails.
         */
        byte[] imageBytes = null;
        Uri savedUri = null;

        public SavePictureTask(byte[] data) {
            imageBytes = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Writes to ImageUtils.pictureDir, whereas the card screen writes to
            // ImageUtils.tmpDir.
            savedUri = savePicture(ImageUtils.pictureDir, imageBytes);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, savedUri != null ? "已儲存至相簿" : "儲存失敗");
        }
    }

    private void bindPicture(final ByteArrayOutputStream imageStream, ImageView imageView, Button downloadButton) {
        // An empty stream skips the slot, leaving its image and button as inflated and without a
        // click listener.
        if (imageStream.size() > 0) {
            imageView.setVisibility(View.VISIBLE);
            // Decoding and scaling happen on the main thread while the grid is built.
            imageView.setImageBitmap(ImageUtils.scaleToScreenWidth(this, AppUtils.decodeBase64Bitmap(imageStream.toByteArray())));

            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // imageStream is captured by the listener and copied with toByteArray only
                    // when the button is clicked.
                    new SavePictureTask(imageStream.toByteArray()).execute();
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    public View buildPictureGrid(ImageBundle imageBundle) {
        // Inflating with a null root means the layout's root-level layout parameters are not
        // applied, which is the lint warning the SuppressLint annotation silences.
        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View pictureGrid = inflater.inflate(R.layout.pic_gridview, null);
        ImageView imageView;

        imageView = (ImageView) pictureGrid.findViewById(R.id.pic1);
        Button downloadButton = (Button) pictureGrid.findViewById(R.id.button_download1);
        // Slots are offset by one because image1 holds the logo: pic1 shows image2, which came
        // from Image1Data, and so on up to pic9, which shows image10 from Image9Data.
        bindPicture(imageBundle.image2, imageView, downloadButton);
        imageView = (ImageView) pictureGrid.findViewById(R.id.pic2);
        downloadButton = (Button) pictureGrid.findViewById(R.id.button_download2);
        bindPicture(imageBundle.image3, imageView, downloadButton);

        imageView = (ImageView) pictureGrid.findViewById(R.id.pic3);
        downloadButton = (Button) pictureGrid.findViewById(R.id.button_download3);
        bindPicture(imageBundle.image4, imageView, downloadButton);
        imageView = (ImageView) pictureGrid.findViewById(R.id.pic4);
        downloadButton = (Button) pictureGrid.findViewById(R.id.button_download4);
        bindPicture(imageBundle.image5, imageView, downloadButton);

        imageView = (ImageView) pictureGrid.findViewById(R.id.pic5);
        downloadButton = (Button) pictureGrid.findViewById(R.id.button_download5);
        bindPicture(imageBundle.image6, imageView, downloadButton);
        imageView = (ImageView) pictureGrid.findViewById(R.id.pic6);
        downloadButton = (Button) pictureGrid.findViewById(R.id.button_download6);
        bindPicture(imageBundle.image7, imageView, downloadButton);

        imageView = (ImageView) pictureGrid.findViewById(R.id.pic7);
        downloadButton = (Button) pictureGrid.findViewById(R.id.button_download7);
        bindPicture(imageBundle.image8, imageView, downloadButton);
        imageView = (ImageView) pictureGrid.findViewById(R.id.pic8);
        downloadButton = (Button) pictureGrid.findViewById(R.id.button_download8);
        bindPicture(imageBundle.image9, imageView, downloadButton);

        imageView = (ImageView) pictureGrid.findViewById(R.id.pic9);
        downloadButton = (Button) pictureGrid.findViewById(R.id.button_download9);
        // There are nine slots in all; the logo in image1 is shown by logoView, not in the grid.
        bindPicture(imageBundle.image10, imageView, downloadButton);

        return pictureGrid;
    }

    private void getBundle() {
        // The keys match the extras set by ServiceDownloadSubList when the chosen category leads
        // here.
        menuName = myBundle.getString("MenuName");
        menuCode = myBundle.getString("MenuCode");
        activeId = myBundle.getString("ActiveID");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.download_pic_view);

        // Must precede setTitleBar and the task, which read menuName, menuCode and activeId.
        getBundle();
        this.setTitleBar(menuName,5);
        initViews();

        // Load list data
        pictureLoadTask = new PictureLoadTask();
        pictureLoadTask.execute();
    }

    // PictureLoadTask
    public class PictureLoadTask extends AsyncTask<Void, Void, ArrayList<ImageBundle>> {

        @Override
        protected ArrayList<ImageBundle> doInBackground(Void... voids) {
            ArrayList<ImageBundle> imageList = null;
            sendEventMessage(UBOTHandler.ON_START_PROCESSING);
            // Returns null on an exception or a StatusCode other than "0000", leaving the screen
            // unfilled. sendEventMessage(UBOTHandler.ON_END_PROCESSING) is sent in finally either way.
            PicActDetailRequest request = new PicActDetailRequest(menuCode, activeId);
            try {
                XmlResponse response = request.send();
                String statusCode = response.getHeader().getChildText("StatusCode");
                // A missing StatusCode throws into the catch, leaving imageList null.
                if (statusCode.equals("0000")) {
                    imageList = new ArrayList<>();
                    for (Element element : (List<Element>)response.getText().getChildren("RECORD")) {
                        ImageBundle imageBundle = new ImageBundle();
                        element.getChildText("MainMenuCode");
                        element.getChildText("Id");
                        imageBundle.name = element.getChildText("Name");
                        // Each tag is one behind its stream: LogoData fills image1, and ImageNData
                        // fills image N+1. A missing tag throws on getBytes, and because imageList
                        // already exists, the bundles read before it are still returned.
                        imageBundle.image1.write(element.getChildTextTrim("LogoData").getBytes());
                        imageBundle.image2.write(element.getChildTextTrim("Image1Data").getBytes());
                        imageBundle.image3.write(element.getChildTextTrim("Image2Data").getBytes());
                        imageBundle.image4.write(element.getChildTextTrim("Image3Data").getBytes());
                        imageBundle.image5.write(element.getChildTextTrim("Image4Data").getBytes());
                        imageBundle.image6.write(element.getChildTextTrim("Image5Data").getBytes());
                        imageBundle.image7.write(element.getChildTextTrim("Image6Data").getBytes());
                        imageBundle.image8.write(element.getChildTextTrim("Image7Data").getBytes());
                        imageBundle.image9.write(element.getChildTextTrim("Image8Data").getBytes());
                        imageBundle.image10.write(element.getChildTextTrim("Image9Data").getBytes());
                        imageList.add(imageBundle);
                    }
                }
            } catch (Exception e) {
                Debug.WriteLine(TAG, e.toString());
            } finally {
                sendEventMessage(UBOTHandler.ON_END_PROCESSING);
            }
            return imageList;
        }

        @Override
        protected void onPostExecute(ArrayList<ImageBundle> imageList) {
            super.onPostExecute(imageList);
            // Only the first bundle is shown. A null or empty result leaves pictureList null, so
            // no grid and no save buttons appear.
            if (imageList != null && !imageList.isEmpty()) {
                pictureList = imageList;
                ImageBundle imageBundle = imageList.get(0);
                titleText.setText(imageBundle.name);
                if (imageBundle.image1.size() > 0) {
                    logoView.setImageBitmap(ImageUtils.scaleToScreenWidth(ServicePicView.this, AppUtils.decodeBase64Bitmap(imageBundle.image1.toByteArray())));
                }
                View pictureView = buildPictureGrid(imageBundle);
                // Appends the inflated grid to the container, so each successful load adds one
                // grid.
                gridLayout.addView(pictureView);
            }

        }
    } // End class PictureLoadTask

}
