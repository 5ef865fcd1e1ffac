/*
 * Shows the life-information menu: a cover-flow ad banner, a two-page grid of function icons, and
 * a sub list that a ViewFlipper slides in. On create it sends an ad request, and AdLoadTask
 * shuffles the reply, copies images and activity ids into two parallel lists and builds the cover
 * flow. The first four grid icons send a list request whose ListLoadTask fills the sub list
 * through setList and flips to it, while the other icons open activities directly. Banner and row
 * taps open Offer_Activity_Detail_Ex, and the title-bar button is rebound to either flip back to
 * the grid or finish.
 */
package com.raldeza.UBOT.MobileLife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import app.analytics.Analytics;
import app.analytics.Analytics.EventCode;

import com.TorvoRix.Handlers.ADInqRsHandler;
import com.TorvoRix.Handlers.BankMemberRsHandler;
import com.TorvoRix.Handlers.CardMemberRsHandler;
import com.TorvoRix.Handlers.HappyMemberRsHandler;
import com.TorvoRix.Handlers.NewCardRsHandler;
import com.TorvoRix.Handlers.SaxRequestHeaderHandler;
import com.TorvoRix.UBOTHandler;
import com.example.coverflow.CoverAdapterView;
import com.example.coverflow.CoverFlow;
import com.raldeza.UBOT.CoverFlowImageAdapter;
import com.raldeza.UBOT.MainTitle_ViewPager;
import com.raldeza.UBOT.My_WebView;
import com.raldeza.UBOT.Offer.Offer_Activity_Detail_Ex;
import com.raldeza.UBOT.Offer.Offer_Main;
import com.raldeza.UBOT.Offer.TextImageAdapter;
import com.raldeza.UBOT.OfferLocation.OfferLocation_Main;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.WebView_PlayFlash;
import com.ui.widget.ViewPagerIndicator;
import com.vo.ADInqRq;
import com.vo.ADInqRs;
import com.vo.vo_BankMemberRq;
import com.vo.vo_CardMemberRq;
import com.vo.vo_HappyMemberRq;
import com.vo.vo_HappyMemberRs;
import com.vo.vo_NewCardRq;
import com.vo.vo_XMLResponse;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import mma.security.component.diagnostics.Debug;

/**
 * 生活資訊主選單
 */
public class MobileLife_Main_Ex extends MainTitle_ViewPager {
    /**
     * Flips between the icon grid and the sub list; ListLoadTask moves forward and the title-bar
     * button set in setTitleBarStatus moves back.
     */
    private ViewFlipper vf;
    private GridView gv;
    private CoverFlow ads;
    private ProgressBar mProgressBar;
    /**
     * Row last tapped in the sub list, set just before switchPage runs so that the non-download
     * pages can read its icon data and activity id.
     */
    private vo_XMLResponse selectedObj;//選取Row的物件

    //第一頁功能圖示
    private int[] imagesPageOne = {
            R.drawable.life_offer_download,
            R.drawable.life_offer_bank,
            R.drawable.life_offer_cardfriends,
            R.drawable.life_new_card,
            R.drawable.life_info_04,//粉絲團
            R.drawable.life_info_06,//行動影音
            R.drawable.life_weeklynews,
            R.drawable.life_opennews,
            R.drawable.life_offer_location,//生活優惠
            R.drawable.life_info_01, R.drawable.life_info_02, R.drawable.life_info_03//高鐵時刻, 台鐵時刻, 便民資訊
    };

    /**
     * Page two's icons; tapping any of them opens Offer_Main, whatever the position.
     */
    private int[] imagesPageTwo = {
            R.drawable.grid_offer
    };

    /**
     * Banner image bytes, kept index-aligned with LifeBannerActivitiesIds because AdLoadTask adds
     * to both in the same step. Both stay null until InitADsBanner and are set back to null in
     * onDestroy.
     */
    public ArrayList<byte[]> mLifeImageIds = null;
    public ArrayList<String> LifeBannerActivitiesIds = null;//動態廣告對應的ActivityId

    /**
     * Holds 0 to 3, the sub-list type chosen in pageOneSwitcher; getData picks its request from
     * it, and setList passes it on as the page type.
     */
    private int currentIndex;//目前所點選的Switcher主項目，用來判別點選後的相對行為
    /**
     * Set in getData together with the request, then read by ListLoadTask for the title bar and by
     * switchPage as the BarTitle extra.
     */
    private String currectSubTitle;//次要選單TitleBar顯示字串

    /**
     * Adapter of the sub list; the old one is recycled whenever setList builds a new one, and
     * again on destroy.
     */
    private TextImageAdapter ad = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before InitADsBanner, which looks up the progress bar and may
        // build the cover flow right away.
        setContentView(R.layout.mobilelife_main);//起始畫面
        Debug.WriteLine("Test", "MobileLife_Main_Ex onCreate()");
        setTitleBar("生活資訊", 4);

        InitADsBanner();

        Analytics.logEvent(EventCode.CODE_500);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.WriteLine("Test", "MobileLife_Main_Ex onResume()");
    }

    //開啟動態下載廣告圖檔(Socket server取值)
    private void InitADsBanner() {
        // Only when both lists are still null is a new ad request sent; otherwise the cover flow
        // is rebuilt from the lists already held.
        if (mLifeImageIds == null && LifeBannerActivitiesIds == null) {
            mLifeImageIds = new ArrayList<byte[]>();
            LifeBannerActivitiesIds = new ArrayList<String>();

            SaxRequestHeaderHandler h = myHandler.getHandler(ADInqRsHandler.class);
            sendSocketData(new ADInqRq().setInfo("00", "5"),
                    h, new AdLoadTask(), false);

            //蓋出processing view
            mProgressBar = (ProgressBar) findViewById(R.id.progressBar_mobilelife);
            // The progress bar is shown after the request is queued and hidden again at the end of
            // AdLoadTask, whether or not it succeeded.
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            setAdsCoverFlow();
        }
    }

    //Background Task，取得CoverFlow Banner廣告圖檔(動態)
    class AdLoadTask implements Runnable {
        @Override
        public void run() {
            try {
                // Both lists are emptied first so a repeated reply does not append to stale
                // entries.
                mLifeImageIds.clear();
                LifeBannerActivitiesIds.clear();

                //隨機打亂廣告順序
                SecureRandom sr1 = new SecureRandom();
                // Shuffle by moving an item from a random index to the end, ten times. With 4
                // items and px = 9, py = 1, so the item at index 1 is appended last. An empty
                // resultDataList is not shuffled. A px of Integer.MIN_VALUE stays negative after
                // Math.abs so remove throws, and the outer catch skips setAdsCoverFlow.
                for (int i = 0; i < 10 && resultDataList.size() > 0; i++) {
                    int px = Math.abs(sr1.nextInt());
                    int py = px % resultDataList.size();

                    ADInqRs temp = (ADInqRs) resultDataList.remove(py);
                    resultDataList.add(temp);
                }

                try {
                    for (int i = 0; i < resultDataList.size(); i++) {
                        ADInqRs o = (ADInqRs) resultDataList.get(i);
                        // Replies without an activity id are left out of both lists, which keeps
                        // them aligned. For example, with three replies where the second has a
                        // null id, banner positions 0 and 1 map to the first and third replies.
                        if (o.BannerActivitiesId != null) {
                            LifeBannerActivitiesIds.add(o.BannerActivitiesId);
                            mLifeImageIds.add(o.ImagePath.toByteArray());
                        }
                        // Each reply is wrapped in a weak reference and enqueued on a new queue;
                        // the copied lists are not affected.
                        ReferenceQueue rq = new ReferenceQueue();
                        WeakReference r = new WeakReference(o, rq);
                        r.enqueue();
                    }
                } catch (Exception e) {
                    Debug.WriteLine(e.toString());
                }

                resultDataList.clear();
                ReferenceQueue rq = new ReferenceQueue();
                WeakReference r = new WeakReference(resultDataList, rq);
                // The list reference is dropped once its items are copied into the banner lists.
                resultDataList = null;
                r.enqueue();//clean reference

                System.gc();

                setAdsCoverFlow();
            } catch (Exception e) {
                Debug.WriteLine(e.toString());
            }
            // Sits outside the try, so the progress bar is hidden even when shuffling or copying
            // throws.
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    protected void onResume(Bundle savedInstanceState) {
        super.onResume();
        Debug.WriteLine("Test", "MobileLife_Main_Ex onResume");
    }

    @Override
    public void onDestroy() {
        // Delegates to the overload below, which ignores its argument.
        onDestroy(null);
    }

    protected void onDestroy(Bundle savedInstanceState) {
        Debug.WriteLine("Test", "MobileLife_Main_Ex onDestroy()");

        // The banner lists are cleared and nulled, so a later InitADsBanner on this instance would
        // send a fresh request.
        if (mLifeImageIds != null) {
            mLifeImageIds.clear();
            mLifeImageIds = null;
        }
        if (LifeBannerActivitiesIds != null) {
            LifeBannerActivitiesIds.clear();
            LifeBannerActivitiesIds = null;
        }

        super.onDestroy();
        System.gc();

        if (ad != null) {
            ad.recycle();
        }
    }

    protected void onStop() {
        super.onStop();

        Debug.WriteLine("Test", "MobileLife_Main_Ex onStop");
        System.gc();
    }

    //Initial主要的ViewPager與ViewFlipper
    private void initView() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);

        vf = (ViewFlipper) findViewById(R.id.MobilelifeMain_vf);

        //Event Handler for pageOne
        AdapterView.OnItemClickListener l = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pageOneSwitcher(position);
            }
        };

        List<View> list = new ArrayList<View>();
        // The first page's listener routes by position to pageOneSwitcher, so positions follow the
        // order of imagesPageOne.
        list.add(setPage(imagesPageOne, l));
        list.add(setPage(imagesPageTwo, (parent, view, position, id) -> startActivity(new Intent(this, Offer_Main.class))));

        viewPager.setAdapter(new MainTitle_ViewPager.ViewPagerAdapter(list));

        ViewPagerIndicator lineIndicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        // The indicator is bound to the pager before buildIndicators, which needs the pager and
        // its two pages.
        lineIndicator.setViewPager(viewPager);
        lineIndicator.buildIndicators();
    }

    private void setAdsCoverFlow() {
        ads = (CoverFlow) findViewById(R.id.CoverFlow_MobileLife_ADS);
        ads.galleryIdle = 0;

        CoverFlowImageAdapter adapter = new CoverFlowImageAdapter(this);
        // The cover flow's positions are indexes into mLifeImageIds, which is why the click
        // handler below can use the same position in LifeBannerActivitiesIds.
        adapter.setBitmaps(mLifeImageIds);

        ads.setAdapter(adapter);
        adapter.buildReflections();
        // Starts the banner on its first image.
        ads.setSelection(0, true);

        ads.setOnItemClickListener(new CoverAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(CoverAdapterView<?> parent, View view, int position, long id) {

                Analytics.logEvent(EventCode.CODE_170);

                Bundle message = new Bundle();
                // Relies on the two banner lists sharing indexes; position 2 opens the activity id
                // stored third.
                message.putString("ActivityId", LifeBannerActivitiesIds.get(position));
                message.putString("BarTitle", "詳細資料");
                // Page 0 marks the detail screen as opened from a banner, as opposed to the
                // sub-list page numbers 0 to 3 that switchPage sends.
                message.putInt("Page", 0);

                Intent i = new Intent(MobileLife_Main_Ex.this, Offer_Activity_Detail_Ex.class);
                i.putExtras(message);
                startActivity(i);
            }
        });
    }

    /**
     * On The First Page GridView ONCLICK
     */
    public void pageOneSwitcher(int pos) {
        Intent i = null;

        Bundle message = new Bundle();
        // Positions 0 to 3 do not start anything here. Each sets currentIndex with a different
        // number (position 0 gives 3, position 2 gives 0) and lets getData send the request.
        // Positions 4 to 11 build an intent directly.
        switch (pos) {
            case 0://優惠下載
                currentIndex = 3;
                getData();
                break;
            case 1://銀行優惠
                currentIndex = 2;
                getData();
                break;
            case 2://卡友優惠
                currentIndex = 0;
                getData();
                break;
            case 3://新卡快訊
                currentIndex = 1;
                getData();
                break;
            case 4://粉絲團
                i = new Intent(this, My_WebView.class);
                message.putString("TitleText", "官方粉絲團");
                // The web-view screens all get FuncIndex 4 together with a title and a page
                // address.
                message.putInt("FuncIndex", 4);
                message.putString("UrlSite", "http://m.facebook.com/samplefanpage");
                i.putExtras(message);

                Analytics.logEvent(EventCode.CODE_650);
                break;
            case 5://行動影音
                i = new Intent(this, WebView_PlayFlash.class);
                message.putString("TitleText", "行動影音");
                message.putInt("FuncIndex", 4);
                message.putString("UrlSite", "http://media.example/m/home.php");
                i.putExtras(message);

                Analytics.logEvent(EventCode.CODE_6B0);
                break;
            case 6://生活週報
                i = new Intent(this, My_WebView.class);
                message.putString("TitleText", "生活週報");
                message.putInt("FuncIndex", 4);
                message.putString("UrlSite", "http://weekly.example/m_weekly/index.asp");
                i.putExtras(message);

                Analytics.logEvent(EventCode.CODE_6D0);
                break;
            case 7://新聞時事
                i = new Intent(this, My_WebView.class);
                message.putString("TitleText", "新聞時事");
                message.putInt("FuncIndex", 4);
                // Only this entry sets WebLoading, here to false.
                message.putBoolean("WebLoading", false);
                message.putString("UrlSite", "http://m.ltn.com.tw/");
                i.putExtras(message);

                Analytics.logEvent(EventCode.CODE_6C0);
                break;
            case 8://生活優惠
                i = new Intent(this, OfferLocation_Main.class);
                break;
            case 9://高鐵時刻
                i = new Intent(this, HighTrainInfo.class);
                break;
            case 10://台鐵時刻
                i = new Intent(this, TaiTrainInfo.class);
                break;
            case 11://便民資訊
                i = new Intent(this, EzInfoWebView.class);
                break;
            default:
                break;
        }

        // Only the direct-intent cases reach this point with an intent; list requests start their
        // screen later from ListLoadTask.
        if (i != null) {
            startActivity(i);
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * 設置內容次列表
     *
     * @param name 次列表的頁面類型
     */
    public void setList(int name) {
        //取得次列表的清單名稱
        ListView subList = (ListView) findViewById(R.id.MobilelifeMain_SubList);

        // The previous adapter is recycled before it is replaced, so reopening the list several
        // times keeps only one live adapter.
        if (ad != null) {
            Debug.WriteLine("test", "TextImageAdapter Object clear ");
            ad.recycle();
            ad = null;
        }

        ad = new TextImageAdapter(this);
        // Captured by the row listener so that each tap reports the page type that was active when
        // this list was built.
        final int pageType = name;

        ad.setPageType(pageType);//分別為卡友、銀行、掃(新卡)
        ad.setData(resultDataList);//設定於Main執行緒socket傳回之List

        subList.setAdapter(ad);
        subList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The row's position indexes straight into resultDataList, the same list given to
                // the adapter.
                selectedObj = (vo_XMLResponse) resultDataList.get(arg2);//Point this object
                switchPage(pageType, arg2);//公告點選直接跳轉
            }
        });

        // Sets the animation for the next flip, which ListLoadTask triggers right after calling
        // this method.
        vf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.page_bottom_in));//Effect for GridView
    }

    /**
     * 得到生活資訊的訊息,以取得指定的生活資訊內容
     */
    private void getData() {
        // Each case logs its own analytics event, sends its request with the matching reply
        // handler and a new ListLoadTask, and records the title. Any value outside 0 to 3 sends
        // nothing.
        switch (currentIndex) {
            case 0://卡友優惠
                Analytics.logEvent(EventCode.CODE_310);
                sendSocketData(new vo_CardMemberRq().setInfo("01"),
                        myHandler.getHandler(CardMemberRsHandler.class),
                        new ListLoadTask());
                currectSubTitle = "卡友優惠";
                break;
            case 1://新卡快訊
                Analytics.logEvent(EventCode.CODE_320);
                sendSocketData(new vo_NewCardRq().setInfo("01"),
                        myHandler.getHandler(NewCardRsHandler.class),
                        new ListLoadTask());
                currectSubTitle = "新卡快訊";
                break;
            case 2://銀行優惠
                Analytics.logEvent(EventCode.CODE_330);
                sendSocketData(new vo_BankMemberRq().setInfo("01"),
                        myHandler.getHandler(BankMemberRsHandler.class),
                        new ListLoadTask());
                currectSubTitle = "銀行優惠";
                break;
            case 3://優惠下載
                Analytics.logEvent(EventCode.CODE_340);
                sendSocketData(new vo_HappyMemberRq().setInfo("01"),
                        myHandler.getHandler(HappyMemberRsHandler.class),
                        new ListLoadTask());
                currectSubTitle = "優惠下載";
                break;
            default:
                break;

        }
    }

    //Subclass Task For ListLoading
    class ListLoadTask implements Runnable {
        @Override
        public void run() {
            // An empty reply shows the no-data message, but setList still runs so the adapter is
            // rebuilt with the empty list.
            if (resultDataList.size() == 0) {
                sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND_CONTINUE);
            }

            setList(currentIndex);

            //若有回傳資料就把下個畫面顯示
            if (resultDataList.size() != 0) {
                vf.showNext();//切換到下一個vIEW
                setTitleBarStatus(currectSubTitle);
            }
        }
    }

    //當次畫面返回時的動作
    private void setTitleBarReturn() {
        // Posted to myHandler; it restores the main title and makes the title-bar button finish
        // the activity.
        Runnable actionRun = new Runnable() {
            public void run() {
                //將標題字串恢復預設值
                TextView tv = (TextView) findViewById(R.id.title);
                tv.setText("生活資訊");

                //執行畫面動作
                ImageButton btn = (ImageButton) findViewById(R.id.btnIndex);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();//回到主選單
                    }
                });
            }
        };
        myHandler.post(actionRun);
    }

    //次畫面Title遞補更新
    protected void setTitleBarStatus(final String title) {
        // Posted to myHandler; it sets the sub-list title and rebinds the button so the next tap
        // flips back to the grid, then posts setTitleBarReturn to restore the main title and the
        // finish action.
        Runnable actionRun = new Runnable() {
            public void run() {
                TextView tv = (TextView) findViewById(R.id.title);
                tv.setText(title);

                ImageButton btn = (ImageButton) findViewById(R.id.btnIndex);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks the flipper up again instead of reading the vf field.
                        ViewFlipper vf = (ViewFlipper) findViewById(R.id.MobilelifeMain_vf);
                        vf.showPrevious();

                        Runnable actionRun = new Runnable() {
                            public void run() {
                                setTitleBarReturn();//返回到主選單
                            }
                        };
                        myHandler.post(actionRun);
                    }
                });
            }
        };
        myHandler.post(actionRun);
    }

    //所有次列表的Event Listener
    public void switchPage(int current, int pos) {
        Intent i;
        Bundle message = new Bundle();
        // Page carries the sub-list type (0 to 3), and BarTitle carries the title recorded when
        // that list was requested.
        message.putInt("Page", current);//次要選單頁碼
        message.putString("BarTitle", currectSubTitle);
        message.putInt("FuncIndex", 4);

        // Types 0 to 2 take their extras from selectedObj, set by the row listener; type 3 (優惠下載)
        // reads the row as a vo_HappyMemberRs and sends store and download-count fields.
        if (current != 3) {//Keep Other Pages

            i = new Intent(this, Offer_Activity_Detail_Ex.class);

            message.putByteArray("BannerImageData", selectedObj.getIconData());
            message.putString("ActivityId", selectedObj.getActivityId());

        } else {

            i = new Intent(this, Offer_Activity_Detail_Ex.class);

            vo_HappyMemberRs obj = (vo_HappyMemberRs) resultDataList.get(pos);
            Debug.WriteLine("test", "vo_HappyMemberRs obj: " + obj);

            // Compares the two counts as strings; when they are equal, a dialog is shown and no
            // detail screen opens. For example, a limit of "100" with a count of "100" stops here.
            boolean isDownloadComplete = obj.DownloadLimit.equals(obj.CurrentCount);

            if (isDownloadComplete) {
                sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "優惠券已下載完畢");
                return;
            } else {
                message.putString("ActivityId", obj.Id);
                message.putByteArray("LogoData", obj.BannerImageData.toByteArray());
                message.putString("StoreName", obj.Contents);
                message.putString("DownloadLimit", obj.DownloadLimit);
                message.putString("CurrentCount", obj.CurrentCount);
            }
        }

        // Reached only when no early return happened; the extras set in either branch are attached
        // and the detail screen starts.
        i.putExtras(message);
        startActivity(i);
    }
}
