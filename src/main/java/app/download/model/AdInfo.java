/*
 * Holds one ad entry whose detail and info text are kept encrypted and are decrypted only on
 * request. Both decrypt methods derive a key from MiscUtils.getFirstEmbeddedValue through
 * CryptoKeyUtil.deriveKey on every call and hand it with the stored ciphertext to
 * CryptoUtil.decrypt. A failed decryption is logged and yields an empty string, so callers never
 * get an exception from them. Sort order, modify time and the selection flag are the only values
 * that can change after construction.
 */
package app.download.model;

import android.content.Context;
import android.text.TextUtils;

import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.util.CryptoKeyUtil;
import com.raldeza.UBOT.util.CryptoUtil;

import mma.security.component.diagnostics.Debug;

public class AdInfo {

    private static final String TAG = "c";

    private String adId;

    private String title;

    private String encryptedDetail;

    private String encryptedInfo;

    private String detailType;

    private String infoButton;

    private String infoButton2;

    private String modifyTime;

    private String memberLogin;

    private int sortOrder;

    private boolean selected;

    /**
     * Short form that forwards to the full constructor with modifyTime "" and sortOrder 0;
     * encryptedInfo moves from fifth to last place in the forwarded call, so the argument orders
     * of the two constructors differ.
     */
    public AdInfo(String adId, String title, String memberLogin, String encryptedDetail, String encryptedInfo,
                  String detailType,
                  String infoButton, String infoButton2) {
        this(adId, title, memberLogin, encryptedDetail, detailType, infoButton, infoButton2, "", 0,
                encryptedInfo);
    }

    public AdInfo(String adId, String title, String memberLogin, String encryptedDetail, String detailType,
                  String infoButton, String infoButton2, String modifyTime, int sortOrder,
                  String encryptedInfo) {
        this.adId = adId;
        this.title = title;
        this.memberLogin = memberLogin;
        this.encryptedDetail = encryptedDetail;
        this.encryptedInfo = encryptedInfo;
        this.detailType = detailType;
        this.infoButton = infoButton;
        this.infoButton2 = infoButton2;
        this.modifyTime = modifyTime;
        this.sortOrder = sortOrder;
    }

    /**
     * Returns "" when decryption throws, including when encryptedDetail is null; callers cannot
     * tell a failure from an empty plaintext. The context argument is not read.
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

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;

    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * True only for a non-null, non-empty ciphertext; call it before decryptDetail to avoid
     * decrypting nothing.
     */
    public boolean hasDetail() {
        return !TextUtils.isEmpty(encryptedDetail);
    }

    /**
     * Same key derivation and failure handling as decryptDetail, applied to encryptedInfo; any
     * exception is logged under TAG and "" is returned.
     */
    public String decryptInfo(Context context) {
        String decrypedInfo = "";
        String key = CryptoKeyUtil.deriveKey(MiscUtils.getFirstEmbeddedValue());
        try {
            decrypedInfo = CryptoUtil.decrypt(encryptedInfo, key);
        } catch (Exception e) {
            Debug.WriteLine(TAG, e.toString());
        }
        return decrypedInfo;
    }

    /**
     * True only when encryptedInfo is neither null nor empty.
     */
    public boolean hasInfo() {
        return !TextUtils.isEmpty(encryptedInfo);
    }

    public String getDetailType() {
        return detailType;
    }

    public String getInfoButton() {
        return infoButton;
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

    public String getModifyTime() {
        return modifyTime;
    }

    public String getInfoButton2() {
        return infoButton2;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getEncryptedInfo() {
        return encryptedInfo;
    }

    public String getMemberLogin() {
        return memberLogin;
    }

    public boolean isSelected() {
        return selected;
    }
}
