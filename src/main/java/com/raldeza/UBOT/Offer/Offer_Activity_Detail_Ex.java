/*
 * Shows the detail screen for either an offer activity or a coupon, chosen by the bundle's Page
 * value (3 means coupon) and its IsFavorite flag. For a saved favourite, loadData rebuilds the
 * detail object from bundle extras and renders it at once. Otherwise it builds a request string
 * and passes it, a response handler and a runnable to sendSocketData; that runnable, when run,
 * casts the first entry of resultDataList and renders it. showActivityLayout and showCouponLayout
 * both fill the shared record field, which the favour button listeners insert into or delete from
 * the SQLite store at click time. The card-intro button opens a context menu whose item ids map to
 * Type and SubType extras for NewCard_Intro.
 */
package com.raldeza.UBOT.Offer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BriviZo.SQLite;
import com.BriviZo.UBOTRecord;
import com.TorvoRix.Handlers.ActivityDetailRsHandler;
import com.TorvoRix.Handlers.CouponRsHandler;
import com.TorvoRix.Handlers.SaxRequestHeaderHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AccountService.Account_CardService;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.OfferLocation.OfferLocation_Detail_Ex;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.ShareInfo_Ex;
import com.raldeza.UBOT.creditcard.CreditCardApplication;
import com.vo.SendCouponAdd;
import com.vo.vo_ActivityDetailRq;
import com.vo.vo_ActivityDetailRs;
import com.vo.vo_CouponRq;
import com.vo.vo_CouponRs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import mma.security.component.diagnostics.Debug;

/**
 * myBundle, myHandler and resultDataList are used here but not declared in this class, so they are
 * inherited from MainTitle.
 */
public class Offer_Activity_Detail_Ex extends MainTitle {
    private final static String TAG = Offer_Activity_Detail_Ex.class.getSimpleName();

    /**
     * Menu item ids for the first submenu in onCreateContextMenu. Index i pairs with
     * cardTypeNames[i], and onContextItemSelected maps these five ids to Type "1" with SubType A
     * to E in order.
     */
    private static final int cardTypeIds[] = {1001, 1002, 1003, 1004, 1005};

    private SQLite database;

    private ImageView logoImage;
    private TextView infoTextView, divLine, warningContent;
    /**
     * Written by isUnderCouponLimit from database.getCount. The add listener reads it straight
     * after that call in the same click and treats -1 as a database read failure.
     */
    private int recordCount;
    private final String cardTypeNames [] = {"銀行卡", "認同卡", "百貨聯名卡", "連鎖量販店聯名卡", "企業聯名卡"};
    /**
     * Ids for the second submenu, parallel to cardLevelNames with ten entries each. Adding a level
     * means extending both arrays at the same index and adding a case in onContextItemSelected.
     */
    private final int cardLevelIds[] = {2001, 2002, 2003, 2004, 2005, 2006, 2007, 2008, 2009, 2010};
    private final String cardLevelNames[] = {"商務白金卡", "商務金卡", "普卡", "金融卡", "金卡",
                                             "無限卡", "白金卡", "御璽卡", "鈦金卡", "世界卡"};
    /**
     * Starts as an empty object and is replaced either from bundle extras (favourite) or from the
     * first entry of resultDataList (fresh load).
     */
    private vo_ActivityDetailRs activityDetail = new vo_ActivityDetailRs();
    /**
     * Read by setupCommonButtons, the detail button and the coupon share listener. On the coupon
     * paths it is replaced before showCouponLayout runs, so those reads see the loaded coupon.
     */
    private vo_CouponRs couponDetail = new vo_CouponRs();
    /**
     * The row that the favour button saves or deletes. showActivityLayout fills it as DataType 0
     * and showCouponLayout as DataType 2. Listeners read it only when clicked, not when they are
     * attached.
     */
    private UBOTRecord record = new UBOTRecord();

    /**
     * If getInstance throws, the error is only logged and database stays null.
     */
    private void initDatabase() {
        try {
            // 初始化SQLite
            database = SQLite.getInstance(this);
        } catch (Exception e) {
            Debug.WriteLine(TAG, e.toString());
        }
    }

    /**
     * The choice between delete and add behaviour is made once, from IsFavorite, when the listener
     * is attached. The record fields it uses are read only at click time.
     */
    private void setupFavorButton(ImageButton favorButton) {
        OnClickListener listener;
        if (myBundle.getBoolean("IsFavorite")) {
            // 設定已加入的按鈕
            favorButton.setBackgroundResource(R.drawable.bnt_delfavor);
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Coupons (DataType 2) are keyed by Subject because showCouponLayout
                        // stores an empty StoreId. Other records use StoreId, which
                        // showActivityLayout also sets to "".
                        if (record.DataType != 2) {
                            database.delete(record.ActivityId, record.StoreId, record.DataType);
                        } else {
                            database.delete(record.ActivityId, record.Subject, record.DataType);
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(Offer_Activity_Detail_Ex.this);
                        builder.setIcon(R.drawable.icon).setTitle("提示").setMessage("記錄已刪除").setPositiveButton("確定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Result code 1 is returned to the calling activity only after the
                                // user confirms the deletion dialog, and the screen then closes.
                                setResult(1);
                                finish();
                            }
                        });
                        builder.show();
                    } catch (Exception e) {
                        Debug.WriteLine(getTag(), e.toString());
                    }
                }
            };
        } else {
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String message = "";
                    // This call also refreshes recordCount, which the next check reads, so the two
                    // must stay in this order.
                    if (isUnderCouponLimit(record.DataType)) {
                        // getCount returning -1 is reported as a database read error instead of
                        // attempting the insert.
                        if (recordCount != -1) {
                            // insert returning -1 is reported as the entry already existing.
                            // Example: DataType 0 with 3 stored rows gives a count of 3, which is
                            // below 10. If the insert succeeds, the success message is shown and
                            // SendCouponAdd is sent with the bundle's ActivityId.
                            if (database.insert(record) != -1) {
                                message = (record.DataType == 0) ? "好康優惠加入成功" : "優惠券加入成功";
                                sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, message);
                                SendCouponAdd.send(myBundle.getString("ActivityId"));
                                // Returns early so the success path does not fall through and show
                                // a second dialog with the same message.
                                return;
                            } else
                                message = (record.DataType == 0) ? "好康優惠檔案已存在" : "優惠券檔案已存在";
                        } else
                            message = "讀取Android手機資料庫發生錯誤。";
                    } else {
                        // Reached when 10 or more rows share this DataType. The same limit text is
                        // shown for coupons as for activities.
                        message = "好康優惠最多存十則";
                    }
                    sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, message);
                }
            };
        }
        favorButton.setOnClickListener(listener);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Counts stored rows of one DataType using a raw WHERE fragment. For example, DataType 2
     * builds "WHERE DataType =2". Returns true for counts 0 to 9 and also for -1, which is why the
     * caller checks recordCount separately.
     */
    private boolean isUnderCouponLimit(int dataType) {
        String whereString = "WHERE DataType =" + dataType;
        recordCount = database.getCount(whereString);
        return (recordCount < 10);
    }

    private void loadData() {
        // Reads only element 0 of resultDataList and casts it according to Page. The handler
        // chosen below must therefore match: CouponRsHandler for Page 3 and
        // ActivityDetailRsHandler otherwise, or the cast fails.
        Runnable reloadRunnable = new Runnable() {
            @Override
            public void run() {
                RelativeLayout bodyLayout = (RelativeLayout) findViewById(R.id.OfferActivityDetail_Body);
                bodyLayout.setVisibility(View.VISIBLE);
                if (myBundle.getInt("Page") == 3) {
                    couponDetail = (vo_CouponRs) resultDataList.get(0);
                    showCouponLayout();
                } else {
                    activityDetail = (vo_ActivityDetailRs) resultDataList.get(0);
                    showActivityLayout();
                    // Only the activity branch attaches the location, share, card and favour
                    // buttons here. The coupon branch gets its buttons from setupCommonButtons
                    // inside showCouponLayout.
                    setupFavorButtons();
                }
            }
        };
        String activityId = myBundle.getString("ActivityId");
        boolean isFavor = myBundle.getBoolean("IsFavorite");

        if (isFavor) {
            // 顯示該活動資料
            RelativeLayout bodyLayout = (RelativeLayout) findViewById(R.id.OfferActivityDetail_Body);
            bodyLayout.setVisibility(View.VISIBLE);
            // Buttons are attached before rendering on the favourite path. This is safe because
            // their listeners read record only when clicked, and by then the layout method below
            // has filled it.
            setupFavorButtons();
            // DataType comes from the saved row: 0 rebuilds an activity, and any other value is
            // treated as a coupon.
            int dataType= myBundle.getInt("DataType");

            try {
                if (dataType == 0) {
                    activityDetail = new vo_ActivityDetailRs();
                    // ByteArrayOutputStream.write(byte[]) throws NullPointerException for a null
                    // array. In that case the catch below logs the error and nothing is rendered.
                    activityDetail.LogoData = new ByteArrayOutputStream();
                    activityDetail.LogoData.write(myBundle.getByteArray("LogoData"));

                    activityDetail.ImageData = new ByteArrayOutputStream();
                    activityDetail.ImageData.write(myBundle.getByteArray("ImageData"));
                    // MainTypeId is not carried in the bundle, so it is set to an empty string.
                    activityDetail.MainTypeId = "";
                    activityDetail.SubTypeId = myBundle.getString("SubTypeId");
                    activityDetail.Subject = myBundle.getString("Subject");
                    activityDetail.Contents = myBundle.getString("Contents");
                    activityDetail.StartDate = myBundle.getString("StartDate");
                    activityDetail.EndDate = myBundle.getString("EndDate");
                    activityDetail.Remark = myBundle.getString("Remark");
                    activityDetail.RefLink = myBundle.getString("RefLink");
                    activityDetail.IsWarning = myBundle.getString("IsWarning");
                    activityDetail.WarningContents = myBundle.getString("WarningContents");

                    showActivityLayout();
                } else {
                    couponDetail = new vo_CouponRs();
                    couponDetail.CouponData = new ByteArrayOutputStream();
                    // A saved coupon keeps its image under the ImageData key, which matches what
                    // showCouponLayout put into record.ImageData.
                    couponDetail.CouponData.write(myBundle.getByteArray("ImageData"));
                    couponDetail.Remark = myBundle.getString("Remark");
                    couponDetail.ActivityId = myBundle.getString("ActivityId");
                    showCouponLayout();
                }
            } catch (Exception e) {
                Debug.WriteLine(TAG, e.toString());
            }
        } else {
            // 取得最新資料
            SaxRequestHeaderHandler rsHandler;
            String rqString;
            // Page 3 selects the coupon request. Both request builders take the fixed code "00"
            // plus the activity id.
            if (myBundle.getInt("Page") == 3) {
                // 好康優惠券
                rsHandler = myHandler.getHandler(CouponRsHandler.class);
                vo_CouponRq rq = new vo_CouponRq();
                rqString = rq.setInfo("00", activityId);
            } else {
                // 好康優惠
                rsHandler = myHandler.getHandler(ActivityDetailRsHandler.class);
                vo_ActivityDetailRq rq = new vo_ActivityDetailRq();
                rqString = rq.setInfo("00", activityId);
            }
            // The runnable is handed over together with the handler, so on this path rendering and
            // button setup happen inside the runnable, not here.
            sendSocketData(rqString, rsHandler, reloadRunnable);
        }

        // isMember 有值時隱藏加入收藏按鈕
        if (myBundle.getString("isMember") != null) {
            ImageButton favorButton = (ImageButton) findViewById(R.id.btnOfferActivityDetail_AddFavor);
            favorButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setupCardApplyButton() {
        ImageButton cardApply = (ImageButton) findViewById(R.id.btnOffer_NewCard_CardApplication);

        cardApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Offer_Activity_Detail_Ex.this, CreditCardApplication.class);
                startActivity(intent);
            }
        });
    }

    private void setupCardRightsButton() {
        ImageButton cardRights = (ImageButton) findViewById(R.id.btnOffer_NewCard_CardRights);
        cardRights.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cardRights extra is set to true, and no other extra is passed.
                Intent intent = new Intent(Offer_Activity_Detail_Ex.this, Account_CardService.class);

                Bundle cardRightsBundle = new Bundle();
                cardRightsBundle.putBoolean("cardRights", true);
                intent.putExtras(cardRightsBundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Switches to the coupon toolbar, hides the activity-only views, shows the coupon image, and
     * then fills record as a DataType 2 row.
     */
    private void showCouponLayout() {
        LinearLayout shareToolBar = (LinearLayout) findViewById(R.id.ToolBar_Offer_Share);
        LinearLayout couponToolBar = (LinearLayout) findViewById(R.id.ToolBar_Coupon);
        LinearLayout introToolBar = (LinearLayout) findViewById(R.id.ToolBar_Offer_CardIntro);
        introToolBar.setVisibility(View.INVISIBLE);
        shareToolBar.setVisibility(View.INVISIBLE);
        couponToolBar.setVisibility(View.VISIBLE);
        // Buttons are attached before record is filled below. setupCommonButtons checks
        // couponDetail.ActivityId immediately, so couponDetail must already hold the coupon when
        // this runs.
        setupCommonButtons();

        // 不顯示活動資料
        infoTextView = (TextView) findViewById(R.id.OfferActivityDetail_Subject);
        infoTextView.setVisibility(View.GONE);
        infoTextView = (TextView) findViewById(R.id.OfferActivityDetail_Date);
        infoTextView.setVisibility(View.GONE);
        infoTextView = (TextView) findViewById(R.id.OfferActivityDetail_Contents);
        infoTextView.setVisibility(View.GONE);

        logoImage = (ImageView) findViewById(R.id.OfferActivityDetail_LogoData);
        logoImage.setVisibility(View.GONE);

        logoImage = (ImageView) findViewById(R.id.OfferActivityDetail_SubTypeId);
        logoImage.setVisibility(View.GONE);

        logoImage = (ImageView) findViewById(R.id.OfferActivityDetail_ImageData);
        logoImage.setVisibility(View.GONE);

        // 顯示優惠券資料
        logoImage = (ImageView) findViewById(R.id.Coupond_Img);

        // An empty array hides the coupon image instead of decoding it.
        byte[] imageData = couponDetail.getImageData();
        if (imageData.length == 0) {
            logoImage.setVisibility(View.GONE);
        } else {
            try {
                logoImage.setVisibility(View.VISIBLE);
                // The metrics give the screen height in pixels. At 800 or more the bitmap is
                // decoded at the layout size. Below that, for example at 760, the view is first
                // forced to 370 by 370 pixels.
                DisplayMetrics metrics = new DisplayMetrics();
                //取得螢幕長寬資料
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                //螢幕高度不足 800 時將圖片縮小為固定大小
                if (metrics.heightPixels >= 800)
                    logoImage.setImageBitmap(AppUtils.decodeBase64Bitmap(imageData));
                else {
                    logoImage.getLayoutParams().width = 370;
                    logoImage.getLayoutParams().height = 370;
                    logoImage.setImageBitmap(AppUtils.decodeBase64Bitmap(imageData));
                }
            } catch (Exception e) {
                Debug.WriteLine(TAG, e.toString());
            }
        }

        // Page 3 takes the id from the loaded coupon. A coupon reached from another page, which is
        // only possible as a favourite, uses the bundle's ActivityId, which loadData also copied
        // into couponDetail.
        record.ActivityId = this.myBundle.getInt("Page") == 3 ? couponDetail.ActivityId : this.myBundle.getString("ActivityId");
        record.StoreId = "";
        record.LogoData = new byte[0];
        // The bundle's LogoData goes into BannerImageData, and the record's own LogoData is left
        // empty.
        record.BannerImageData = this.myBundle.getByteArray("LogoData");
        // A favourite carries a Subject extra, while a fresh coupon uses StoreName. This value is
        // also the key that the delete listener uses for DataType 2.
        record.Subject = this.myBundle.getBoolean("IsFavorite") ? this.myBundle.getString("Subject") : this.myBundle.getString("StoreName");
        record.StoreName = "";
        record.SubTypeId = "";
        record.Contents = "";
        record.ImageData = couponDetail.CouponData.toByteArray();
        record.StartDate = "";
        record.EndDate = "";
        record.Address = "";
        record.Telphone = "";
        record.Remark = couponDetail.Remark;
        record.RefLink = "";
        record.ClassType = -1;
        // DataType 2 marks the row as a coupon. Both the per-type limit count and the delete key
        // choice depend on it.
        record.DataType = 2;
    }

    private void showActivityLayout() {
        // 找到所有要改變的物件
        LinearLayout shareToolBar = (LinearLayout) findViewById(R.id.ToolBar_Offer_Share);
        LinearLayout couponToolBar = (LinearLayout) findViewById(R.id.ToolBar_Coupon);
        LinearLayout introToolBar = (LinearLayout) findViewById(R.id.ToolBar_Offer_CardIntro);

        divLine = (TextView) findViewById(R.id.divLine);
        warningContent = (TextView) findViewById(R.id.WarningContent);

        couponToolBar.setVisibility(View.INVISIBLE);
        // Page 1 shows the card-intro toolbar instead of the share toolbar. Every other page shows
        // the share toolbar.
        if (myBundle.getInt("Page") != 1) {
            shareToolBar.setVisibility(View.VISIBLE);
            introToolBar.setVisibility(View.INVISIBLE);
        } else {
            shareToolBar.setVisibility(View.INVISIBLE);
            introToolBar.setVisibility(View.VISIBLE);
        }

        infoTextView = (TextView) findViewById(R.id.OfferActivityDetail_Subject);
        infoTextView.setText(activityDetail.Subject);

        infoTextView = (TextView) findViewById(R.id.OfferActivityDetail_Date);
        String theDate = "";
        try {
            // Both dates are read as eight characters, year, month and day. For example,
            // "12345678" becomes "1234/56/78". A shorter or null value throws, is logged, and
            // leaves the date text empty.
            theDate = activityDetail.StartDate.substring(0, 4) + "/" +
                    activityDetail.StartDate.substring(4, 6) + "/" +
                    activityDetail.StartDate.substring(6, 8) + "-" +
                    activityDetail.EndDate.substring(0, 4) + "/" +
                    activityDetail.EndDate.substring(4, 6) + "/" +
                    activityDetail.EndDate.substring(6, 8);
        } catch (Exception e) {
            Debug.WriteLine(TAG, e.toString());
        }
        infoTextView.setText("活動日期：" + theDate);
        infoTextView.setTextColor(Color.YELLOW);

        infoTextView = (TextView) findViewById(R.id.OfferActivityDetail_Contents);
        // Contents must be non-null, because the StringBuffer constructor reads its length. Remark
        // and RefLink follow, each after a blank line.
        StringBuffer sb = new StringBuffer(activityDetail.Contents);
        sb.append("\n\n").append(activityDetail.Remark).append("\n\n").append(activityDetail.RefLink);
        infoTextView.setText(sb.toString());

        logoImage = (ImageView) findViewById(R.id.OfferActivityDetail_LogoData);
        byte[] bmParesByte = activityDetail.LogoData.toByteArray();

        // An empty logo falls back to the packaged default_logo_store drawable, decoded at full
        // size (inSampleSize 1).
        if (bmParesByte.length == 0) {
            // 如果沒有圖檔，自動加上預設圖檔
            InputStream is = this.getResources().openRawResource(R.drawable.default_logo_store);

            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inJustDecodeBounds = false;
            bfo.inSampleSize = 1;
            Bitmap bm = BitmapFactory.decodeStream(is, null, bfo);
            logoImage.setImageBitmap(bm);
            try {
                is.close();
            } catch (Exception e) {
                Debug.WriteLine(TAG, e.toString());
            }
        } else {
            try {
                logoImage.setImageBitmap(AppUtils.decodeBase64Bitmap(bmParesByte));
            } catch (Exception e) {
                Debug.WriteLine(TAG, e.toString());
            }
        }

        logoImage = (ImageView) findViewById(R.id.OfferActivityDetail_ImageData);
        bmParesByte = activityDetail.ImageData.toByteArray();

        // An empty main image hides its view. A decode failure is only logged and leaves the view
        // as it was.
        if (bmParesByte.length == 0) {
            logoImage.setVisibility(View.GONE);
        } else {
            try {
                logoImage.setImageBitmap(AppUtils.decodeBase64Bitmap(bmParesByte));
            } catch (Exception e) {
                Debug.WriteLine(TAG, e.toString());
            }
        }

        // 僅在 IsWarning 為 "1" 時顯示警語內容
        String isWarning = activityDetail.IsWarning;

        // Only the exact string "1" reveals the divider and warning text. There is no else branch,
        // so otherwise those views keep whatever visibility the layout gave them.
        if (isWarning != null && isWarning.equals("1")) {
            divLine.setVisibility(View.VISIBLE);
            warningContent.setVisibility(View.VISIBLE);
            String warningContents = (activityDetail.WarningContents == null) ? "" : activityDetail.WarningContents;
            warningContent.setText(warningContents);
        }

        logoImage = (ImageView) findViewById(R.id.OfferActivityDetail_SubTypeId);
        AppUtils.loadSubtypeIcon(logoImage, activityDetail.SubTypeId);

        // 將所需資料放入 UBOTRecord
        this.record.ActivityId = this.myBundle.getString("ActivityId");
        // A missing BannerImageData extra is stored as an empty array rather than null.
        if (myBundle.getByteArray("BannerImageData") == null)
            this.record.BannerImageData = new byte[0];
        else
            this.record.BannerImageData = this.myBundle.getByteArray("BannerImageData");
        this.record.StoreId = "";
        this.record.LogoData = activityDetail.LogoData.toByteArray();
        this.record.StoreName = this.myBundle.getString("StoreName");
        this.record.Subject = activityDetail.Subject;
        this.record.SubTypeId = activityDetail.SubTypeId;
        this.record.Contents = activityDetail.Contents;
        this.record.ImageData = activityDetail.ImageData.toByteArray();
        this.record.StartDate = activityDetail.StartDate;
        this.record.EndDate = activityDetail.EndDate;
        this.record.Address = "";
        this.record.Telphone = "";
        this.record.Remark = activityDetail.Remark;
        this.record.RefLink = activityDetail.RefLink;
        this.record.ClassType = -1;
        this.record.DataType = 0;
        this.record.IsWarning = activityDetail.IsWarning;
        this.record.WarningContents = activityDetail.WarningContents;
    }

    /**
     * Attached only when couponDetail has a non-empty ActivityId (see setupCommonButtons). It
     * opens the location detail with the fixed values selectedSubMenu 6 and ClassType 5.
     */
    private void setupDetailButton() {
        ImageButton detailButton = (ImageButton) findViewById(R.id.btnOfferActivityDetail_Detail_C);
        detailButton.setVisibility(View.VISIBLE);
        detailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Offer_Activity_Detail_Ex.this, OfferLocation_Detail_Ex.class);
                intent.putExtra("ActivityId", couponDetail.ActivityId);
                intent.putExtra("selectedSubMenu", 6);
                intent.putExtra("ClassType", 5);
                startActivity(intent);
            }
        });
    }

    private void setupCardIntroButton() {
        final ImageButton cardIntro = (ImageButton) findViewById(R.id.btnOffer_NewCard_CardIntro);
        // Registering the button lets the plain click below open the menu that onCreateContextMenu
        // builds, instead of requiring a long press.
        registerForContextMenu(cardIntro);
        cardIntro.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openContextMenu(cardIntro);
            }
        });
    }

    /**
     * Opens the same list screen as setupNearLocationButton. The two differ only in ToolType (2
     * here, 1 there) and ToolTitle, and both forward ActivityId and isMember.
     */
    private void setupLocationListButton() {
        ImageButton locationListButton = (ImageButton) findViewById(R.id.btnOfferActivityDetail_LocationList);
        locationListButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("ToolType", 2);
                bundle.putString("ToolTitle", "地點列表");
                bundle.putInt("selectedSubMenu", 5);
                bundle.putString("ActivityId", myBundle.getString("ActivityId"));
                bundle.putString("isMember", myBundle.getString("isMember"));
                Intent intent = new Intent(Offer_Activity_Detail_Ex.this, Offer_Activity_LocationList_Ex.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void setupNearLocationButton() {
        ImageButton nearLocation = (ImageButton) findViewById(R.id.btnOfferActivityDetail_NearLocation);
        nearLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("ToolType", 1);
                bundle.putString("ToolTitle", "最近地點");
                bundle.putString("ActivityId", myBundle.getString("ActivityId"));
                bundle.putInt("selectedSubMenu", 5);
                bundle.putString("isMember", myBundle.getString("isMember"));
                Intent intent = new Intent(Offer_Activity_Detail_Ex.this, Offer_Activity_LocationList_Ex.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void setupNoticeButton() {
        ImageButton noticeButtonC = (ImageButton) findViewById(R.id.btnOfferActivityDetail_Notice_C);
        noticeButtonC.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows record.Remark, so it reflects whichever layout method last filled record.
                sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, record.Remark);
            }
        });
    }

    /**
     * Used only by the coupon-layout share button (_C). It shares the coupon image, with the store
     * name as contents and Page fixed at 3.
     */
    OnClickListener shareClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("Subject", "");
            bundle.putString("Contents", myBundle.getString("StoreName"));
            bundle.putByteArray("ImageData", couponDetail.getImageData());
            bundle.putInt("Page", 3);
            Intent intent = new Intent(Offer_Activity_Detail_Ex.this, ShareInfo_Ex.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    private void setupShareButton() {
        ImageButton shareButton = (ImageButton) findViewById(R.id.btnOfferActivityDetail_Share);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // On Page 3 the bundle's Contents becomes the subject and the shared contents are
                // empty. On other pages the activity subject, contents and image are shared.
                if (myBundle.getInt("Page") == 3) {
                    bundle.putString("Subject", myBundle.getString("Contents"));
                    bundle.putString("Contents", "");
                    bundle.putByteArray("ImageData", activityDetail.ImageData.toByteArray());
                    bundle.putInt("Page", 3);
                } else {
                    bundle.putString("Subject", activityDetail.Subject);
                    bundle.putString("Contents", activityDetail.Contents);
                    bundle.putByteArray("ImageData", activityDetail.ImageData.toByteArray());
                }
                Intent intent = new Intent(Offer_Activity_Detail_Ex.this, ShareInfo_Ex.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void setupShareCButton() {
        ImageButton shareButtonC = (ImageButton) findViewById(R.id.btnOfferActivityDetail_Share_C);
        // The coupon share button is made visible here rather than relying on the layout's default
        // visibility.
        shareButtonC.setVisibility(View.VISIBLE);
        shareButtonC.setOnClickListener(shareClickListener);
    }

    /**
     * Attaches the activity-layout buttons. It is called from the runnable for a fresh activity
     * and from loadData for every favourite, whatever its DataType.
     */
    private void setupFavorButtons() {
        setupNearLocationButton();
        setupFavorButton((ImageButton) findViewById(R.id.btnOfferActivityDetail_AddFavor));
        setupLocationListButton();
        setupShareButton();
        setupCardIntroButton();
        setupCardRightsButton();
        setupCardApplyButton();
    }

    private void setupCommonButtons() {
        setupFavorButton((ImageButton) findViewById(R.id.btnOfferActivityDetail_AddFavor_C));
        setupNoticeButton();
        setupShareCButton();
        // The detail button is attached only for a non-null, non-empty coupon ActivityId.
        // Otherwise it stays as the layout defines it.
        String activityId = couponDetail.ActivityId;
        if (activityId != null && !activityId.equals(""))
            setupDetailButton();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Bundle bundle = new Bundle();

        // Maps each menu id to a Type and SubType pair. Ids 1001 to 1005 give Type "1" with A to
        // E, and ids 2001 to 2010 give Type "2" with the letters below. For example, id 2006 gives
        // Type "2" and SubType "I".
        switch (item.getItemId()) {
            case 1001:
                bundle.putString("Type", "1");
                bundle.putString("SubType", "A");
                break;
            case 1002:
                bundle.putString("Type", "1");
                bundle.putString("SubType", "B");
                break;
            case 1003:
                bundle.putString("Type", "1");
                bundle.putString("SubType", "C");
                break;
            case 1004:
                bundle.putString("Type", "1");
                bundle.putString("SubType", "D");
                break;
            case 1005:
                bundle.putString("Type", "1");
                bundle.putString("SubType", "E");
                break;
            case 2001:
                bundle.putString("Type", "2");
                bundle.putString("SubType", "A");
                break;
            case 2002:
                bundle.putString("Type", "2");
                bundle.putString("SubType", "B");
                break;
            case 2003:
                bundle.putString("Type", "2");
                bundle.putString("SubType", "C");
                break;
            case 2004:
                bundle.putString("Type", "2");
                bundle.putString("SubType", "D");
                break;
            case 2005:
                bundle.putString("Type", "2");
                bundle.putString("SubType", "G");
                break;
            case 2006:
                bundle.putString("Type", "2");
                bundle.putString("SubType", "I");
                break;
            case 2007:
                bundle.putString("Type", "2");
                bundle.putString("SubType", "P");
                break;
            case 2008:
                bundle.putString("Type", "2");
                bundle.putString("SubType", "S");
                break;
            case 2009:
                bundle.putString("Type", "2");
                bundle.putString("SubType", "T");
                break;
            case 2010:
                bundle.putString("Type", "2");
                bundle.putString("SubType", "W");
                break;
        }

        // Any non-zero id starts NewCard_Intro, including an unmapped one, which gets an empty
        // bundle. The method always returns true, so the selection is reported as handled.
        if (item.getItemId() != 0) {
            Intent i = new Intent(Offer_Activity_Detail_Ex.this, NewCard_Intro.class);
            i.putExtras(bundle);
            startActivity(i);
        }
        return (true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_activity_detail);

        Intent i = this.getIntent();
        // FuncIndex defaults to 0 when the intent lacks it.
        int selectedSubMenu = i.getIntExtra("FuncIndex", 0);
        setTitleBar(myBundle.getString("BarTitle"), selectedSubMenu);

        // The database is set up before loadData, so isUnderCouponLimit and the favour listeners
        // have an instance once buttons exist.
        initDatabase();
        loadData();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("卡片分類");
        // ldMenu receives the cardTypeIds items and jbMenu the cardLevelIds items. Using those ids
        // as item ids lets onContextItemSelected map them back without an index lookup.
        SubMenu ldMenu = menu.addSubMenu("依合作企業");
        SubMenu jbMenu = menu.addSubMenu("依卡片等級");
        for (int i = 0; i < cardTypeIds.length; i++) {
            ldMenu.add(0, cardTypeIds[i], 0, cardTypeNames[i]);
        }
        for (int i = 0; i < cardLevelIds.length; i++) {
            jbMenu.add(0, cardLevelIds[i], 0, cardLevelNames[i]);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Acts only on the last ImageView that was assigned to logoImage. The field is cleared
        // only when a live drawing cache was recycled.
        if (this.logoImage != null) {
            if (logoImage.getDrawingCache() != null && !logoImage.getDrawingCache().isRecycled()) {
                logoImage.getDrawingCache().recycle();
                logoImage = null;
            }
            System.gc();
        }
    }

    @Override
    protected void onStart() {
        // Only defers to the superclass.
        super.onStart();
    }
}
