/*
 * Runs background uploads of stored records with their photos and keeps registered listeners told
 * of progress, status messages and completion. upload() starts one FileUploadTask thread per id
 * and refuses an id already in flight. The task sends the request, and both its progress and its
 * final outcome come back through updateProgress. updateProgress notifies listeners first, then
 * either stores the value in the shared progress map or, at 100, writes the completion time to the
 * database. The single instance is built on the first getInstance call, and building it purges old
 * completed records.
 */
package com.raldeza.UBOT.Services.OnlineService.ubotman;

import android.content.Context;
import android.text.TextUtils;

import app.download.model.AdInfo;
import app.download.model.ImageItem;

import com.BriviZo.UBOTManFileDAO;
import com.BriviZo.UBOTManFilePhotoDAO;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.TripleDesEncryptor;
import com.raldeza.UBOT.net.XmlResponse;
import com.raldeza.UBOT.net.request.PhotoUploadRequest;
import com.raldeza.UBOT.util.ProgressOutputStream;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import mma.security.component.diagnostics.Debug;

import org.jdom.Element;

public class FileUploadManager {
    private static FileUploadManager instance;
    SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Holds the latest value for each id still below 100. An id is removed once it completes, so
     * the map only covers unfinished uploads.
     */
    private Map<String, Integer> progressMap = new ConcurrentHashMap<>(); //progress information/progress map
    /**
     * Ids with a running upload thread. An id is added in upload() and removed at the end of
     * FileUploadTask.run, which lets a failed id be uploaded again.
     */
    Set<String> uploadingIds = Collections.synchronizedSet(new HashSet<String>());
    private List<FileUploadListener> listeners = new CopyOnWriteArrayList<>();
    static final String TAG = "d";

    /**
     * Deletes every completed record, and its photos, whose modify time is at least 60*2*60 = 7200
     * minutes (five days) from now. Math.abs means times in the future count as well. A modify
     * time that fails to parse is logged and the record is kept.
     */
    private FileUploadManager(Context context) {
        UBOTManFileDAO dao = new UBOTManFileDAO(context);
        List<AdInfo> files = dao.readAll();
        for (AdInfo file : files) {
            if (file.getSortOrder() == 100) {
                try {
                    Date date1 = displayFormat.parse(file.getModifyTime());
                    long diff = Math.abs(new Date().getTime() - date1.getTime());//system的時間transfer到時間差
                    long minutes = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
                    if (minutes >= 60 * 2 * 60) {//完成超過7200分鐘就刪除這個檔案
                        new UBOTManFileDAO(context).delete(file.getAdId());
                        new UBOTManFilePhotoDAO(context).delete(file.getAdId());
                    }
                } catch (ParseException e) {
                    Debug.WriteLine(TAG, e.toString());
                }
            }
        }
    }

    /**
     * The context is only used when the instance is first created; later calls return the existing
     * instance and ignore their argument.
     */
    public static FileUploadManager getInstance(Context context) { //這行意思是：只要還沒有FileUploadManager，就要做出一個
        if (instance == null) instance = new FileUploadManager(context);
        return instance;
    }

    public List<AdInfo> getFiles(Context context) {
        return new UBOTManFileDAO(context).readAll();
    }

    /**
     * Returns the live progress map so a newly registered listener can show uploads already under
     * way.
     */
    public Map<String, Integer> addListener(FileUploadListener listener) {
        listeners.add(listener);
        return progressMap;
    }

    public void upload(final Context context, final String id) {
        // add() returns false when the id is already present, so a second request for an upload in
        // progress is dropped.
        if (!uploadingIds.add(id)) return;
        new Thread(new FileUploadTask(this, context, id)).start();
    }

    private void markFailed(Context context, String id, int progress, String statusMsg) {
        updateProgress(context, id, "", progress, statusMsg);
    }

    /**
     * Listeners hear about a change before the map or database is touched. Progress of 100 removes
     * the id from the map, then reads the stored record and saves it with sort order 100 and the
     * given completion time, which FileAdapter then shows as done.
     */
    final void updateProgress(Context context, String id, String extra, int progress, String statusMsg) {
        notifyListeners(id, progress, extra, statusMsg);
        if (progress < 100) {
            progressMap.put(id, progress);//對應表，progressMap
        } else {
            progressMap.remove(id);

            // Update Database
            UBOTManFileDAO dao = new UBOTManFileDAO(context);
            AdInfo file = dao.read(id);
            file.setSortOrder(100);
            file.setModifyTime(extra);
            new UBOTManFileDAO(context).update(file);
        }
    }

    /**
     * For every listener: progress is always reported, the status text only when it is non-empty,
     * and onCompleted only at exactly 100.
     */
    private void notifyListeners(String id, int progress, String file, String statusMsg) {
        for (FileUploadListener listener : listeners) {//for all listeners...notify
            if (listener != null) {
                listener.onProgress(id, progress, file);
                if (!TextUtils.isEmpty(statusMsg)) {
                    listener.onStatusText(statusMsg);
                }
                if (progress == 100) {
                    listener.onCompleted(id);
                }
            }
        }
    }

    public Map<String, Integer> removeListener(FileUploadListener listener) {
        listeners.remove(listener);
        return progressMap;
    }

    public interface FileUploadListener {
        void onProgress(String id, int progress, String extra);

        void onStatusText(String statusText);

        void onCompleted(String id);
    }


    static class FileUploadTask implements Runnable {

        final FileUploadManager manager;
        final Context context;
        final String id;

        FileUploadTask(FileUploadManager manager, Context context, String id) {
            this.manager = manager;
            this.context = context;
            this.id = id;
        }

        /**
         * Reads the record and its photos by id and sends them together. On success it reports 100
         * with the converted finish time; on a server error or any exception it reports progress 0
         * with a message, which the adapter shows as a retry row. Either way the id is then
         * released.
         */
        @Override
        public void run() {
            try {
                UBOTManFileDAO fileDAO = new UBOTManFileDAO(context);
                AdInfo file = fileDAO.read(id);

                UBOTManFilePhotoDAO photoDAO = new UBOTManFilePhotoDAO(context);
                List<ImageItem> items = photoDAO.read(id);

                String memberLogin = file.getMemberLogin();
                String title = file.getTitle();

                String description = "";
                // The detail and info fields are decrypted from local storage and encrypted again
                // with the 3DES key from resources before they are sent. Fields that are missing
                // are sent as empty strings.
                if (file.hasDetail()) {
                    String orig = file.decryptDetail(context);
                    description = new TripleDesEncryptor().encrypt(orig,
                            context.getResources().getString(R.string.key_3DES));
                }

                String info = "";
                if (file.hasInfo()) {
                    String orig = file.decryptInfo(context);
                    info = new TripleDesEncryptor().encrypt(orig,
                            context.getResources().getString(R.string.key_3DES));
                }
                String detailType = file.getDetailType();
                String sendTime = file.getInfoButton();
                String transactionId = file.getInfoButton2();


                String ip = AppUtils.getLocalIpAddress();

                XmlResponse xmlResponse = new PhotoUploadRequest(memberLogin, title, description, detailType, sendTime,
                        id, transactionId, items, ip, info, new FileProgressListener(this)).send();

                Element header = xmlResponse.getHeader();
                Element text = xmlResponse.getText();

                String rsTime = header.getChildTextTrim("RsTime");
                String procTime = header.getChildTextTrim("ProcTime");
                String procIP = header.getChildTextTrim("ProcIP");
                String frnMsgID = header.getChildTextTrim("FrnMsgID");
                String txnName = header.getChildTextTrim("TxnName");
                String statusCode = header.getChildTextTrim("StatusCode");
                String encoding = header.getChildTextTrim("Encoding");
                String language = header.getChildTextTrim("Language");

                // A StatusCode of "0000" counts as success; any other code sends ErrorDesc to
                // listeners as the status text.
                if (statusCode.equals("0000")) {
                    String sendEmpNo = text.getChildTextTrim("SEND-EMP-NO");
                    String sendFinshTime = text.getChildTextTrim("SEND-FINSH-TIME");
                    final String sendFileNo = text.getChildTextTrim("SEND-FILE-NO");

                    String extra;
                    // The server's compact yyyyMMddHHmmss finish time is reformatted into the
                    // yyyy-MM-dd HH:mm:ss display form, which the cleanup in the constructor later
                    // parses.
                    synchronized (manager.compactFormat) {
                        extra = manager.displayFormat.format(manager.compactFormat.parse(sendFinshTime));
                    }
                    manager.updateProgress(context, id, extra, 100, null);
                } else {
                    String errorDesc = text.getChildTextTrim("ErrorDesc");
                    String errorExtend = text.getChildTextTrim("ErrorExtend");

                    manager.markFailed(context, id, 0, errorDesc);
                }
            } catch (Exception e) {
                Debug.WriteLine(TAG, e.toString());
                manager.markFailed(context, id, 0,  e.toString());
            }

            manager.uploadingIds.remove(id);
        }

        /**
         * Forwards stream progress scaled by 0.99, so a finished stream reports 99 and only the
         * server's success reply reaches 100. For example, 50 becomes (int) 49.5 = 49.
         */
        static class FileProgressListener implements ProgressOutputStream.ProgressListener {

            final FileUploadTask task;

            FileProgressListener(FileUploadTask task) {
                this.task = task;
            }

            @Override
            public void onProgress(int progress) {
                task.manager.markFailed(task.context, task.id, (int) (progress * 0.99), null);
            }

        }
    }
}
