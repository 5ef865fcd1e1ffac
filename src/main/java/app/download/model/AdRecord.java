/*
 * Holds an ad entry with an encrypted detail and info text, plus a free extra string and a count
 * that can be changed after construction. Only the detail can be decrypted here: decryptDetail
 * derives a key from MiscUtils.getFirstEmbeddedValue via CryptoKeyUtil.deriveKey, decrypts with
 * CryptoUtil and logs any failure instead of throwing. The info text is only exposed in its
 * encrypted form.
 */
package app.download.model;

import android.content.Context;
import android.text.TextUtils;

import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.util.CryptoKeyUtil;
import com.raldeza.UBOT.util.CryptoUtil;

import mma.security.component.diagnostics.Debug;

public class AdRecord {

    private static final String TAG = "e";
    private String adId;
    private String title;
    private String encryptedDetail;
    private String encryptedInfo;
    private String infoButton;
    private String infoButton2;
    private String modifyTime;
    private String memberLogin;
    private String extra = "";
    private int count = 0;

    /**
     * Forwards with extra "" and count 0; note that infoButton2 comes before infoButton in both
     * constructors.
     */
    public AdRecord(String adId, String title, String memberLogin, String encryptedDetail, String encryptedInfo, String infoButton2, String infoButton, String modifyTime) {
        this(adId, title, memberLogin, encryptedDetail, encryptedInfo, infoButton2, infoButton, modifyTime, "", 0);
    }

    public AdRecord(String adId, String title, String memberLogin, String encryptedDetail, String encryptedInfo, String infoButton2, String infoButton, String modifyTime, String extra, int count) {
        this.adId = adId;
        this.title = title;
        this.memberLogin = memberLogin;
        this.encryptedDetail = encryptedDetail;
        this.encryptedInfo = encryptedInfo;
        this.infoButton2 = infoButton2;
        this.infoButton = infoButton;
        this.modifyTime = modifyTime;
        this.extra = extra;
        this.count = count;
    }

    /**
     * Derives the key on each call; on any exception, including a null ciphertext, the error is
     * logged under TAG and "" is returned. The context argument is not read.
     */
    public String decryptDetail(Context context) {
        String decrypedDetail = "";
        String key = CryptoKeyUtil.deriveKey(MiscUtils.getFirstEmbeddedValue());
        try {
            decrypedDetail = CryptoUtil.decrypt(encryptedDetail, key);
        } catch (Exception e) {
            Debug.WriteLine(TAG, e.toString());
        }
        return decrypedDetail;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * True only when encryptedDetail is non-null and non-empty.
     */
    public boolean hasDetail() {
        return !TextUtils.isEmpty(encryptedDetail);
    }


    public String getEncryptedInfo() {
        return encryptedInfo;
    }


    public String getTitle() {
        return title;
    }

    public String getEncryptedDetail() {
        return encryptedDetail;
    }

    public String getAdId() {
        return adId;
    }

    public String getExtra() {
        return extra;
    }

    public String getInfoButton2() {
        return infoButton2;
    }

    public int getCount() {
        return count;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getInfoButton() {
        return infoButton;
    }

    public String getMemberLogin() {
        return memberLogin;
    }


}
