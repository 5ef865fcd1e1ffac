/*
 * Runs background uploads of the second kind of record and notifies listeners whenever a record
 * changes. upload() starts one UploadTask thread per record and ignores a record already in the
 * uploading set. The task writes progress, completion or failure straight into the shared record
 * object before notifying listeners. Only completion is saved to the database. The single instance
 * is created on the first getInstance call and at that point deletes completed records whose
 * stored time is five days or more away from now. It also supplies the date formatting and list
 * ordering used by the list adapter.
 */
package com.raldeza.UBOT.Services.OnlineService.ubotman;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.download.model.AdRecord;
import app.download.model.ImageItem;

import com.BriviZo.UBOTManFilePhotoDAO;
import com.BriviZo.UBOTManGetOutFileDAO;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.TripleDesEncryptor;
import com.raldeza.UBOT.net.XmlResponse;
import com.raldeza.UBOT.net.request.GetOutRequest;
import com.raldeza.UBOT.util.ProgressOutputStream;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import mma.security.component.diagnostics.Debug;

import org.jdom.Element;

public class GetOutUploadManager {
    static final String TAG = "a";
    private static GetOutUploadManager instance;
    private List<UploadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Parses the compact yyyyMMddHHmmss text stored in the records. It is used by the cleanup, by
     * formatDate and, indirectly, by the adapter.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);

    /**
     * Each record with count 100 has its encrypted-info text parsed as a compact timestamp. If
     * that time is at least 7200 minutes before or after now, the record and its photos are
     * removed. A parse failure is logged and the record is kept.
     */
    private GetOutUploadManager(Context context) {
        UBOTManGetOutFileDAO dao = new UBOTManGetOutFileDAO(context);
        List<AdRecord> records = dao.readAll();
        for (AdRecord record : records) {
            if (record.getCount() == 100){
                try {
                    Date extraDate = dateFormat.parse(record.getEncryptedInfo());
                    long diff = Math.abs(new Date().getTime() - extraDate.getTime());

                    long minuteDiff = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
                    // 完成超過7200分鐘就刪除這個檔案
                    if (minuteDiff >= 60 * 2 * 60) {
                        new UBOTManGetOutFileDAO(context).delete(record.getAdId());
                        new UBOTManFilePhotoDAO(context).delete(record.getAdId());
                    }

                } catch (ParseException e) {
                    Debug.WriteLine(TAG, e.toString());
                }
            }
        }
    }

    public static GetOutUploadManager getInstance(Context context) {
        if (instance == null) instance = new GetOutUploadManager(context);
        return instance;
    }

    /**
     * The records with a running upload thread, matched by the record's own equality. A record is
     * removed in UploadTask's finally block, whatever the outcome.
     */
    Set<AdRecord> uploading = Collections.synchronizedSet(new HashSet<AdRecord>());

    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    public void upload(final Context context, final AdRecord record) {
        if (!uploading.add(record)) return;
        Thread thread = new Thread(new UploadTask(this,context,record));
        thread.start();
    }



    /**
     * Sets count 100 and the finish time on the record, tells listeners, and only then saves the
     * record so it survives a restart.
     */
    private void markCompleted(Context context, AdRecord record, String extra) {
        record.setCount(100);
        record.setExtra(extra);
        notifyListeners(record, null);

        UBOTManGetOutFileDAO dao = new UBOTManGetOutFileDAO(context);
        dao.update(record);
    }

    /**
     * Changes only the in-memory record and notifies listeners. Progress updates come through here
     * as well, so none of these counts are written to the database.
     */
    private void markFailed(AdRecord record, int count,String status) {
        record.setCount(count);
        notifyListeners(record, status);
    }

    private void notifyListeners(AdRecord record, String status) {
        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onFileChanged(record);
                if (!TextUtils.isEmpty(status)) {
                    listener.onStatusText(status);
                }
            }
        }
    }

    public interface UploadListener {
        void onFileChanged(AdRecord record);

        void onStatusText( String status);
    }

    /**
     * Parses value as compact yyyyMMddHHmmss and renders it with the Android format pattern given.
     * It returns null when the value cannot be parsed.
     */
    public String formatDate(String value, String format) {
        try {
            Date date = dateFormat.parse(value);
            return DateFormat.format(format, date).toString();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<AdRecord> getSortedFiles(Context context) {
        List<AdRecord> records = new UBOTManGetOutFileDAO(context).readAll();
        Collections.sort(records, new Comparator<AdRecord>() {
            @Override
            public int compare(AdRecord o1, AdRecord o2) {
                // The counts are compared as decimal text, not as numbers. Ties are broken by the
                // encrypted-info text in reverse order, so among fixed-width digit timestamps the
                // later one comes first.
                int status = String.valueOf(o1.getCount()).compareTo(String.valueOf(o2.getCount()));
                int datetime = o2.getEncryptedInfo().compareTo(o1.getEncryptedInfo());
                return status != 0 ? status : datetime;
            }
        });
        return records;
    }
    
    static class UploadTask implements Runnable{

        final GetOutUploadManager manager;
        final Context context;
        final  AdRecord record;

        UploadTask(GetOutUploadManager manager, Context context, AdRecord record) {
            this.manager = manager;
            this.context = context;
            this.record = record;
        }

        /**
         * Sends the record's fields and its photos. Only the detail field is decrypted and
         * encrypted again with the 3DES key; the other fields go out as stored. Success saves the
         * raw SEND-FINSH-TIME text as extra; a server error or exception sets count 0 with a
         * message.
         */
        @Override
        public void run() {
            try {
                UBOTManFilePhotoDAO photoDAO = new UBOTManFilePhotoDAO(context);
                List<ImageItem> items = photoDAO.read(record.getAdId());

                String description = "";
                if (record.hasDetail()) {
                    String decrypt = record.decryptDetail(context);
                    description = new TripleDesEncryptor().encrypt(decrypt,
                            context.getResources().getString(R.string.key_3DES));
                }

                String ip = AppUtils.getLocalIpAddress();
                XmlResponse response = new GetOutRequest(
                        record.getMemberLogin(),
                        record.getTitle(),
                        description,
                        record.getEncryptedInfo(),
                        record.getAdId(),
                        record.getInfoButton2(),
                        items,
                        ip,
                        record.getInfoButton(),
                        record.getModifyTime(),
                        new ProgressListener(this)
                ).send();
                Element header = response.getHeader();
                Element text = response.getText();
                String statusCode = header.getChildTextTrim("StatusCode");
                if (statusCode.equals("0000")) {
                    String extra = text.getChildTextTrim("SEND-FINSH-TIME");
                    manager.markCompleted(context, record, extra);
                } else {
                    String errorDesc = text.getChildTextTrim("ErrorDesc");
                    manager.markFailed(record,0, errorDesc);
                }
            } catch (Exception e) {
                Debug.WriteLine(TAG, e.toString());
                manager.markFailed(record,  0,e.toString());
            } finally {
                manager.uploading.remove(record);
            }
        }

        /**
         * Scales stream progress by 0.99, so a full stream reports 99 and only markCompleted sets
         * 100. For example, 80 becomes (int) 79.2 = 79.
         */
        static class ProgressListener implements ProgressOutputStream.ProgressListener {

            final UploadTask task;

            ProgressListener(UploadTask task) {
                this.task = task;
            }

            @Override
            public void onProgress(int progress) {
                task.manager.markFailed(task.record,(int) (progress * 0.99), null);
            }

        }
    }
    

}
