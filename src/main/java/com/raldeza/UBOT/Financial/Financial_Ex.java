/*
 * Builds the financial menu screen, which holds a grid of six icons and an ad banner shown as a
 * cover flow. On first creation InitADsBanner sends an ad inquiry and shows a progress bar.
 * AdsLoader then shuffles the reply in resultDataList, copies the banner image bytes and activity
 * ids into two parallel lists, builds the cover flow from them and hides the bar. Tapping a banner
 * opens its offer detail by activity id. Tapping a grid icon goes through openMenuItem to a
 * sub-screen started for a result, so a child that returns code 2 also closes this screen, and
 * onDestroy releases both lists.
 */
package com.raldeza.UBOT.Financial;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import app.analytics.Analytics;

import com.TorvoRix.Handlers.ADInqRsHandler;
import com.TorvoRix.Handlers.SaxRequestHeaderHandler;
import com.example.coverflow.CoverAdapterView;
import com.example.coverflow.CoverFlow;
import com.raldeza.UBOT.CoverFlowImageAdapter;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.My_WebView;
import com.raldeza.UBOT.Offer.Offer_Activity_Detail_Ex;
import com.raldeza.UBOT.R;
import com.vo.ADInqRq;
import com.vo.ADInqRs;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;

import mma.security.component.diagnostics.Debug;

/**
 * 理財資訊
 *
 */
public class Financial_Ex extends MainTitle {

    // ===================================
    // 變數
    // ===================================
    // CoverFlow
    private CoverFlow coverFlow = null;

    // 選單圖示
    private int[] moneyIcons = {R.drawable.money_00, R.drawable.money_01, R.drawable.money_02, R.drawable.money_03, R.drawable.money_04,
            R.drawable.money_05};

    // App package name
    private final String ubotPkg = "com.ubs";

    /**
     * Parallel lists filled by AdsLoader: entry i of adImages holds the banner image bytes for the
     * activity id at entry i of adActivityIds, so one cover-flow position indexes both. Both stay
     * null until InitADsBanner creates them and are set back to null in onDestroy.
     */
    public ArrayList<byte[]> adImages = null;
    public ArrayList<String> adActivityIds = null;

    // ProgressBar
    private ProgressBar progressBar;

    // ==================================================
    // Functions
    // ==================================================
    // Override
    // --------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.gc();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.financial);
        setTitleBar("理財資訊", 3);

        InitADsBanner();
        setList();

        // Event track
        Analytics.logEvent(Analytics.EventCode.CODE_600);

        setHelpButton(R.id.HelpBtn_FinacialMain, "RR-04");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A screen opened from openMenuItem that returns result code 2 closes this menu as well;
        // the request code and any other result code are ignored here.
        if (resultCode == 2)
            finish();
    }

    @Override
    protected void onStop() {
        // 清記憶體
        System.gc();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the banner bytes and ids; the null checks let this run even if the lists were
        // never created.
        if (adImages != null) {
            adImages.clear();
            adImages = null;
        }
        if (adActivityIds != null) {
            adActivityIds.clear();
            adActivityIds = null;
        }
        System.gc();
        super.onDestroy();
    }

    // --------------------------------------------------
    // Private functions
    // --------------------------------------------------
    // 初始化 Financial_banner
    private void InitADsBanner() {
        // Only a screen whose two lists are both still null sends the ad request; if the lists
        // already exist, the cover flow is rebuilt from them with no new request.
        if ((adImages == null) && (adActivityIds == null)) {
            adImages = new ArrayList<byte[]>();
            adActivityIds = new ArrayList<String>();

            // 設定 Handler
            SaxRequestHeaderHandler hd = myHandler.getHandler(ADInqRsHandler.class);
            // 送出 request
            sendSocketData(new ADInqRq().setInfo("00", "4"), hd, new AdsLoader(), false);
            // The progress bar is shown only on the request path; AdsLoader hides it again at the
            // end of run, after its own exception handling, so a parsing failure still hides it.
            progressBar = (ProgressBar) findViewById(R.id.progressBar_fina);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            setAdsCoverFlow();
        }
    }

    /**
     * Builds the intent for a grid position and starts it; positions 4 and 5 also log their own
     * analytics events.
     */
    private void openMenuItem(int idx) {
        Intent mIntent = null;
        Bundle mBundle = new Bundle();

        // Cases follow the grid order of moneyIcons: positions 0 to 3 open in-app screens, 4
        // launches an external app or its store page, and 5 opens a web view.
        switch (idx) {
            case 0:
                mIntent = new Intent(Financial_Ex.this, Financial_Info_Ex.class);
                break;

            case 1:
                mIntent = new Intent(Financial_Ex.this, Financial_Good.class);
                break;

            case 2:
                mIntent = new Intent(Financial_Ex.this, Financial_Erate.class);
                break;

            case 3:
                mIntent = new Intent(Financial_Ex.this, Financial_Irate.class);
                break;

            case 4: {

                // If the package is installed, its launcher activity is started by explicit
                // component name; if not, the store listing for the same package id is opened
                // through ACTION_VIEW.
                if (isAppInstalled(Financial_Ex.this, ubotPkg)) {
                    mIntent = new Intent(Intent.ACTION_MAIN, null);
                    mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName comp = new ComponentName("com.ubs", "com.ubs.MyMitake");
                    mIntent.setComponent(comp);
                } else {
                    mIntent = new Intent(Intent.ACTION_VIEW);
                    mIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + ubotPkg));
                }
                // Event track
                Analytics.logEvent(Analytics.EventCode.CODE_550);
            }
            break;

            case 5:

                // The web view screen is given its title, function index and start URL through
                // these extras.
                mIntent = new Intent(Financial_Ex.this, My_WebView.class);
                mBundle.putString("TitleText", "全國繳費網");
                mBundle.putInt("FuncIndex", 3);
                mBundle.putString("UrlSite", "https://ebill.ba.org.tw/");
                mIntent.putExtras(mBundle);

                // Event track
                Analytics.logEvent(Analytics.EventCode.CODE_560);
                break;

            default:
                break;
        }
        // Sub-screens are started for a result with request code 600, so onActivityResult can
        // close this menu when a child returns result code 2.
        startActivityForResult(mIntent, 600);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // 設定 CoverFlow 的 Adapter
    private void setAdsCoverFlow() {
        coverFlow = (CoverFlow) findViewById(R.id.CoverFlow_Financial_ADS);
        coverFlow.galleryIdle = 0; // 設定每個影像間隔

        // The adapter receives the raw image bytes from adImages. Reflections are built after the
        // adapter is attached, and then the first banner is selected.
        CoverFlowImageAdapter cfAdpater = new CoverFlowImageAdapter(this);
        cfAdpater.setBitmaps(adImages);
        coverFlow.setAdapter(cfAdpater);

        cfAdpater.buildReflections();

        coverFlow.setSelection(0, true);

        coverFlow.setOnItemClickListener(new CoverAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(CoverAdapterView<?> parent, View view, int position, long id) {

                // Event track
                Analytics.logEvent(Analytics.EventCode.CODE_160);
                Intent intent = new Intent(Financial_Ex.this, Offer_Activity_Detail_Ex.class);
                Bundle bundle = new Bundle();
                // The tap position indexes adActivityIds directly. This matches the image shown
                // because AdsLoader adds to both lists together.
                bundle.putString("ActivityId", adActivityIds.get(position));
                bundle.putString("BarTitle", "詳細資料");
                bundle.putInt("Page", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    // 設定清單
    private void setList() {
        // GridView
        GridView gvFinacial = (GridView) findViewById(R.id.gvFinancial_Main);
        setSubMenu(gvFinacial, moneyIcons);
        gvFinacial.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position maps straight onto the switch cases in openMenuItem.
                openMenuItem(position);
            }
        });
    }

    /*
     * 檢查應用程式是否安裝
     */
    public boolean isAppInstalled(Context context, String packagename) {
        // A null or empty name returns false without querying the package manager; otherwise a
        // NameNotFoundException from getApplicationInfo means the package is not installed.
        if (packagename == null || "".equals(packagename))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 實作 Runnable 的 AdsLoader Class
    class AdsLoader implements Runnable {
        /**
         * Turns the ad reply in resultDataList into the two banner lists, then builds the cover
         * flow and hides the progress bar.
         */
        @Override
        public void run() {
            try {

                // The lists are emptied first, so running again does not append a second copy of
                // the banners.
                adImages.clear();
                adActivityIds.clear();

                // 將回覆資料順序打亂
                SecureRandom sr = new SecureRandom();
                // Shuffle: up to ten times, a random entry is removed and re-added at the end. For
                // example, [A, B, C] with index 0 becomes [B, C, A]. The size check skips the loop
                // for an empty reply, which would otherwise take a modulo by zero.
                final int adInqRsTemp = 10;
                for (int x = 0; x < adInqRsTemp && resultDataList.size() > 0; x++) {
                    int randon = (Math.abs(sr.nextInt())) % resultDataList.size();
                    ADInqRs temp = (ADInqRs) resultDataList.remove(randon);
                    resultDataList.add(temp);
                }

                try {
                    for (int i = 0; i < resultDataList.size(); i++) {
                        ADInqRs adInqRs = (ADInqRs) resultDataList.get(i);

                        // Entries without an activity id are skipped completely, so they get no
                        // banner and the two lists stay the same length.
                        if (adInqRs.BannerActivitiesId != null) {
                            adActivityIds.add(new String(adInqRs.BannerActivitiesId));
                            adImages.add(adInqRs.ImagePath.toByteArray());
                        }

                        ReferenceQueue rq = new ReferenceQueue<ADInqRs>();
                        WeakReference<ADInqRs> weakAdInqRs = new WeakReference<ADInqRs>(adInqRs, rq);
                        weakAdInqRs.enqueue();
                    }
                } catch (Exception e) {
                    Debug.WriteLine(e.toString());
                }

                // Once the reply has been copied into the banner lists, resultDataList is emptied
                // and set to null. setAdsCoverFlow reads only the banner lists, so it does not
                // need the reply.
                resultDataList.clear();

                ReferenceQueue rq = new ReferenceQueue<Object>();
                WeakReference<Object> weakResultDataList = new WeakReference<Object>(resultDataList, rq);
                resultDataList = null;
                weakResultDataList.enqueue();

                // 初始化 Financial_banner
                setAdsCoverFlow();

                // 回收記憶體
                System.gc();

            } catch (Exception e) {
                // Any failure is only logged, and control still reaches the line that hides the
                // progress bar.
                Debug.WriteLine(e.toString());
            }

            // 結束 ProgressBar
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
