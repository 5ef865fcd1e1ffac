/*
 * The home screen of the app: it sizes its views by screen width, restores the saved grid or
 * cover-flow menu mode, and asks the server for home banners. The request carries the uids of the
 * banners cached in shared preferences. A worker thread in sendRequest stores the parsed reply in
 * datas and posts ResponseProcessor to the UI handler. ResponseProcessor merges the reply with the
 * cache, saves it back, and calls PopulateHome, which fills the banner cover flow and the sliding
 * text. Menu taps go through openModule or openGridModule by index, and the back key asks for
 * confirmation before it ends the process.
 */
package com.raldeza.UBOT;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.BriviZo.SQLite;
import com.TorvoRix.Handlers.InitHomeRsHandler;
import com.TorvoRix.Handlers.SaxRequestHeaderHandler;
import com.TorvoRix.SaxParser;
import com.TorvoRix.UBOTHandler;
import com.application.UBOTApplication;
import com.example.coverflow.CoverAdapterView;
import com.example.coverflow.CoverFlow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.polidea.coverflow.CoverFlowReflect;
import com.raldeza.UBOT.AccountService.Account_CardService;
import com.raldeza.UBOT.Financial.Financial_Ex;
import com.raldeza.UBOT.MobileLife.MobileLife_Main_Ex;
import com.raldeza.UBOT.Offer.Offer_Activity_Detail_Ex;
import com.raldeza.UBOT.OnlineApply.OnlineApplyMain;
import com.raldeza.UBOT.Services.Services_Main;
import com.raldeza.UBOT.creditcard.CreditCardMain;
import com.raldeza.UBOT.model.InitHomeParcelable;
import com.raldeza.UBOT.util.CryptoKeyUtil;
import com.ralbeNix.SlidingTextView;
import com.vo.vo_InitHomeRq;
import com.vo.vo_InitHomeRs;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics.Analytics;
import app.network.LegacyApiClient;
import mma.security.component.diagnostics.Debug;
import mma.security.component.warning.WarningUtil;

/**
 * As a DialogInterface.OnClickListener, the activity handles the positive button of dialogs that
 * use it by checking network connectivity in onClick.
 */
public class UBOT extends Activity implements DialogInterface.OnClickListener {
	/**
	 * Set to false in onCreate right after the home request is started, before any reply has
	 * arrived.
	 */
	public static boolean initializing = true;
	private Intent itt = null;
	/**
	 * Child index in gifLayout of the gif that is now shown; the selection listener hides this
	 * child before it shows the newly selected one.
	 */
	private int nowcuritem = 0;
	private CoverFlow cf;

	/**
	 * Animation of the visible gif; the selection listener replaces it and onWindowFocusChanged
	 * starts it.
	 */
	private AnimationDrawable amin;
	/**
	 * Taken from the amin1 view in onCreate, so at first it is the same drawable as amin.
	 */
	private AnimationDrawable loading;

	private CoverFlowReflect coverFlowReflect;
	/**
	 * List rendered by PopulateHome; ResponseProcessor points it at saveItem and PopulateHome sets
	 * it to null when done, so it is non-null only between those two steps.
	 */
	private ArrayList<InitHomeParcelable> Item = null;
	private ProgressBar progressBar;
	/**
	 * Written on the worker thread in sendRequest and read by ResponseProcessor on the UI thread
	 * after the post, so it must be set before the handler post.
	 */
	private List<Object> datas;
	private Thread thread;
	private SQLite Sql = null;
	private ImageView currentGifView = null;
	private RelativeLayout gifLayout=null;
	private ImageButton inButton = null;
	/**
	 * Preferences file holding the menu "mode" and the one-time "APP_INTRO" flag; Editor below is
	 * its shared editor.
	 */
	private SharedPreferences setting = null;
	private SharedPreferences.Editor Editor=null;
	/**
	 * The array order fixes the grid positions that openGridModule switches on.
	 */
	private int[] icon = {
			R.drawable.grid_card_application, R.drawable.grid_finance,
			R.drawable.grid_service, R.drawable.grid_card,
			R.drawable.grid_account, R.drawable.grid_art_museum,
			R.drawable.grid_rent, R.drawable.grid_life
	};
	/**
	 * Items merged from the server reply; ResponseProcessor appends to it, saves it and hands it
	 * to PopulateHome as Item.
	 */
	private ArrayList<InitHomeParcelable> saveItem = new ArrayList<InitHomeParcelable>();
	/**
	 * 處理Socket以及相關訊息
	 */
	private UBOTHandler handler;
	private GridView gview=null;
	/**
	 * True while the grid view is shown in place of the cover flow and gif layout; the toggle
	 * button and the saved mode both set it.
	 */
	private boolean gridMode=false;
	private ImageButton inbtn=null;

	/**
	 * Deep links in the intent data are handled first; then the guide-page extra is read, and only
	 * the value "AccountService" leads to an action.
	 */
	private void handleIntent(Intent intent2) {
		handleOnlineServiceLink(intent2);
		String functionName = intent2
				.getStringExtra("EXTRA_KEY_GUIDE_PAGE_FUNCTION_NAME");
		if (!TextUtils.isEmpty(functionName)) {
			if (functionName.equals("AccountService")) {
				openAccountService();
			}
		}

	}

	/**
	 * A click opens the module for the adapter id. A selection hides the gif at nowcuritem and
	 * shows and animates the gif whose child index equals the id. For example, moving from id 2 to
	 * id 3 hides child 2 and shows child 3, so gifLayout's child order must match the adapter ids.
	 */
	private void setupActions(CoverFlowReflect coverFlow) {

		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openModule((int) id);
			}
		});
		// gifLayout is looked up again here because adjustLayoutForScreen points the field at
		// other layouts for a while.
		coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				gifLayout = (RelativeLayout) findViewById(R.id.gifLayout);

				currentGifView = (ImageView) gifLayout
						.getChildAt(((int) nowcuritem));
				currentGifView.setVisibility(View.GONE);

				currentGifView = (ImageView) gifLayout
						.getChildAt(((int) id));

				currentGifView.setVisibility(View.VISIBLE);

				nowcuritem = (int) id;
				amin = (AnimationDrawable) currentGifView.getDrawable();
				amin.start();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}

	/**
	 * The reflecting adapter wraps the plain one when withReflection is true. Item 4 is selected
	 * first, and the listeners are attached afterwards.
	 */
	private void setupCoverFlow(CoverFlowReflect coverFlow, boolean withReflection) {

		coverFlow.setAdapter(withReflection ? new com.polidea.coverflow.ReflectingImageAdapter(
				new com.polidea.coverflow.CoverFlowAdapter(this)) : new com.polidea.coverflow.CoverFlowAdapter(this));
		coverFlow.setSelection(4, true);
		setupActions(coverFlow);

	}

	/**
	 * Runs the exchange on a new thread, because network work can't block the UI thread. An empty
	 * reply sends a dialog message and stops. An IOException sends EXCEPTION_SOCKET_ON_HOME. Any
	 * other exception is only logged. In both failure cases doFinish is never posted. The
	 * parameter handler is the response parser and hides the field, so the UI handler is reached
	 * through UBOT.this.handler.
	 */
	private void sendRequest(String sendString, final SaxRequestHeaderHandler handler,
			final Runnable doFinish) {
		thread = new Thread() {

			@Override
			public void run() {
				try {
					LegacyApiClient cable = new LegacyApiClient();
					String sResponse = cable.send(sendString);
					if (sResponse.length() == 0) {
						Message msg = new Message();
						msg.what = UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE;
						msg.obj = "伺服器資料讀取異常，請重啟晨星行動APP";
						UBOT.this.handler.sendMessage(msg);
						return;
					}

					SaxParser parser = new SaxParser(sResponse);
					// The parser fills handler.dataSet, which is read on the next line.
					parser.parseRsPackage(handler);

					// 取得回應資料
					datas = handler.dataSet;
					// 回應資料進行更新的動作
					UBOT.this.handler.post(doFinish);

				} catch (IOException ioe) {
					Debug.WriteLine("test",
							"sendSocketData:" + ioe.toString());
					Message msg = new Message();
					msg.what = UBOTHandler.EXCEPTION_SOCKET_ON_HOME;
					UBOT.this.handler.sendMessage(msg);
				} catch (Exception ex) {
					Debug.WriteLine("test",
							"sendSocketData: " + ex.toString());
				}
			}

		};
		thread.start();
	}

	/**
	 * Serialises the list to JSON with Gson and stores it under the same file name and key that
	 * loadMarquee reads; renaming either one breaks the cache.
	 */
	private void saveMarquee(List<InitHomeParcelable> items) {
		SharedPreferences sp = getSharedPreferences("SharereferenceName",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Gson g = new Gson();
		String jsonMarquee = g.toJson(items);
		editor.putString("PREFERENCE_KEY_MARQUEE", jsonMarquee);
		editor.commit();
	}

	/**
	 * The request carries the comma-separated uids of the cached banners from buildUidList, and
	 * ResponseProcessor handles the reply.
	 */
	private void requestInitHome() {
		SaxRequestHeaderHandler responseHandler = handler.getHandler(InitHomeRsHandler.class);
		String real_uid = buildUidList();
		String rq = new vo_InitHomeRq().setInfo(real_uid);
		sendRequest(rq, responseHandler, new ResponseProcessor());
	}

	/**
	 * Runs on the UI thread. For each record in datas it reuses the cached item with the same uid,
	 * keeping its stored image and texts, or else builds a new item from the record. For example,
	 * with cached uids A,B and a reply of A,C, A comes from the cache, C is built new, and [A, C]
	 * is saved. A null uid from the server is treated as "".
	 */
	class ResponseProcessor implements Runnable {

		@Override
		public void run() {
			try {
				List<InitHomeParcelable> svItms = loadMarquee();

				for (int j = 0; j < datas.size(); j++) {
					vo_InitHomeRs e = (vo_InitHomeRs) datas.get(j);
					String uid = (e.UidFromDB == null) ? "" : e.UidFromDB;
					InitHomeParcelable savedItm = null;
					for (InitHomeParcelable itm : svItms) {
						// A cached item with a null uid never matches, so a record with an empty
						// uid still builds a new item unless an item with uid "" is cached.
						if (itm.uid != null && itm.uid.equals(uid)) {
							savedItm = itm;
							break;
						}

					}

					if (savedItm == null) {
						InitHomeParcelable newItm = new InitHomeParcelable();
						newItm.uid = uid;

						// The image bytes are copied only when the record has a banner id; items
						// without one supply only sliding text.
						if (e.BannerActivitiesId != null) {
							newItm.BannerActivitiesId = e.BannerActivitiesId;
							newItm.Image = e.Image.toByteArray();
						}

						// Null texts become empty strings on the record before they are copied, so
						// the new item never carries nulls into PopulateHome's text lists.
						e.RedundantContent = (e.RedundantContent == null) ? new String()
								: e.RedundantContent;
						e.RedundantActivitiesId = (e.RedundantActivitiesId == null) ? new String()
								: e.RedundantActivitiesId;

						newItm.RedundantActivitiesId = e.RedundantActivitiesId;
						newItm.RedundantContent = e.RedundantContent;
						savedItm = newItm;
					}
					saveItem.add(savedItm);

				}

				// Saved after the merge, so the next launch's buildUidList sends these uids.
				saveMarquee(saveItem);

			} catch (Exception ex) {
				// A failure in the merge or save reports EXCEPTION_SOCKET_ON_CHANGE_PAGE, but the
				// steps below still run.
				Message msg = new Message();
				msg.what = UBOTHandler.EXCEPTION_SOCKET_ON_CHANGE_PAGE;
				handler.sendMessage(msg);

			}
			// These steps run on success and after a caught failure alike, so the home screen is
			// always built from whatever saveItem holds.
			progressBar.setVisibility(View.INVISIBLE);
			Item = saveItem;
			PopulateHome();

		}

	}

	// 取得記憶資料
	private List<InitHomeParcelable> loadMarquee() {
		// Returns a non-null list: empty when the key is missing, empty, or the JSON can't be
		// parsed.
		List<InitHomeParcelable> lst = null;
		SharedPreferences sp = getSharedPreferences("SharereferenceName",
				MODE_PRIVATE);
		String persistedMarquee = sp
				.getString("PREFERENCE_KEY_MARQUEE", "");
		if (!TextUtils.isEmpty(persistedMarquee)) {
			try {
				Gson gson = new Gson();

				// The TypeToken subclass keeps the generic element type, so Gson builds
				// InitHomeParcelable objects instead of maps.
				Type type = new TypeToken<List<InitHomeParcelable>>() {
				}.getType();
				lst = gson.fromJson(persistedMarquee, type);
			} catch (Exception e) {
				Debug.WriteLine("Gson Error", e.toString());
			}
		}
		if (lst == null)
			lst = new ArrayList<InitHomeParcelable>();
		return lst;
	}

	/**
	 * Joins the cached uids with commas and then pads with commas when fewer than 5 items are
	 * cached. For example, two items a and b give "a,b", then 3 commas are added, making "a,b,,,",
	 * which is five fields.
	 */
	private String buildUidList() {

		List<InitHomeParcelable> svItms = loadMarquee();
		String uidList = "";
		for (int i = 0; i < svItms.size(); i++) {
			InitHomeParcelable itm = svItms.get(i);
			if (i < svItms.size() - 1) {
				uidList += itm.uid + ",";
			} else {
				uidList += itm.uid;
			}
		}

		if (svItms.size() < 5) {
			for (int i = 0; i < 5 - svItms.size(); i++) {
				uidList += ",";
			}
		}

		return uidList;
	}

	/**
	 * The antivirus advice shows once, on the first launch: APP_INTRO defaults to true and is
	 * cleared here. The root warning shows on every launch where CryptoKeyUtil reports a rooted
	 * device. Both go through the handler, so handler and Editor must be set first.
	 */
	private void checkDeviceWarnings() {
		if (setting.getBoolean("APP_INTRO", true)) {
			Editor.putBoolean("APP_INTRO", false);
			Editor.commit();
			Message cig = new Message();
			cig.what = UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE;
			cig.obj = "為提升交易安全，建議於您的智慧型裝置安裝防毒軟體。";
			handler.sendMessage(cig);

		}

		if (CryptoKeyUtil.isDeviceRooted()) {
			Message cig = new Message();
			cig.what = UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE;
			cig.obj = "經偵測您的行動裝置已ROOT，提醒您將可能造成交易風險提升。";
			handler.sendMessage(cig);
		}

	}

	private void handleOnlineServiceLink(Intent intent) {
		// Reads the data of the intent passed to handleIntent. Only the first path segment is
		// checked.
		Uri data = intent.getData();

		if (data != null) {
			List<String> params = data.getPathSegments();
			if (params.isEmpty()) {
				return;
			}
			String acc = params.get(0);
			// Any first segment ending in "OnlineService" opens the online application screen, not
			// only an exact match.
			if (acc.endsWith("OnlineService")) {
				Intent onlineService = new Intent(UBOT.this,
						OnlineApplyMain.class);
				startActivity(onlineService);
			}
		}

	}

	/**
	 * Needs Item to be non-null, as set by ResponseProcessor. It clears the static AppUtils lists
	 * and shuffles Item by moving a random element to the end 10 times. For example, [A,B,C] with
	 * n=1 becomes [A,C,B]. It then fills banner labels and images, in the same order, for items
	 * with a banner id, and sliding texts for every item. It releases Item and builds the banner
	 * cover flow.
	 */
	@SuppressWarnings("unchecked")
	private void PopulateHome() {
		SlidingTextView bw = (SlidingTextView) findViewById(R.id.sliding_textview);
		AppUtils.imageChunks.clear();
		AppUtils.labels.clear();
		SecureRandom random = new SecureRandom();

		if (Item.size() > 0) {
			// 隨機取出其中一個element放回尾端
			for (int ii = 0; ii < 10; ii++) {
				int n = Math.abs(random.nextInt()) % Item.size();
				InitHomeParcelable moved = Item.remove(n);
				Item.add(moved);
			}
		}

		try {
			for (int i = 0; i < Item.size(); i++) {
				InitHomeParcelable element = Item.get(i);

				// Labels and images are added as a pair, so index i of AppUtils.labels names the
				// image at index i of imageChunks, which is also the cover-flow position used in
				// setupBannerClick.
				if (element.BannerActivitiesId != null) {
					AppUtils.labels.add(new String(element.BannerActivitiesId));

					AppUtils.imageChunks.add(element.Image);
				}
				element.RedundantContent = (element.RedundantContent == null) ? new String()
						: element.RedundantContent;

				element.RedundantActivitiesId = (element.RedundantActivitiesId == null) ? new String()
						: element.RedundantActivitiesId;

				// Every item adds a text and an activity id, even empty ones, so bw.texts and
				// bw.activityIds stay aligned by index.
				bw.texts.add(new String(element.RedundantContent));
				bw.activityIds.add(new String(element.RedundantActivitiesId));

				ReferenceQueue queue = new ReferenceQueue();
				WeakReference reference = new WeakReference(element, queue);
				reference.enqueue();

			}

		} catch (Exception e) {
			Debug.WriteLine("test", e.toString());
		}

		// The element data stay reachable through the AppUtils and bw lists; only the list is
		// emptied and dropped. Calling PopulateHome again before Item is reassigned would fail on
		// the null.
		Item.clear();
		ReferenceQueue queue = new ReferenceQueue();
		WeakReference reference = new WeakReference<ArrayList<InitHomeParcelable>>(
				Item, queue);

		Item = null;
		reference.enqueue();

		System.gc();

		// The click listener goes onto the same R.id.ads view that gets the adapter below.
		setupBannerClick();

		cf = (CoverFlow) findViewById(R.id.ads);
		cf.galleryIdle = 0;

		CoverFlowImageAdapter ad = new CoverFlowImageAdapter(this);

		// The adapter reads the images just collected, so this must follow the loop above;
		// reflections are built after the adapter is attached.
		ad.setBitmaps(AppUtils.imageChunks);

		cf.setAdapter(ad);
		ad.buildReflections();

		// Banner height by screen width: 1700 px or more gives 285, 1000 to 1699 gives 190, and
		// below 1000 keeps the layout's height.
		if (AppUtils.screenWidth >= 1700) {
			ViewGroup.LayoutParams s = cf.getLayoutParams();
			s.height = 285;
		} else if (AppUtils.screenWidth >= 1000) {
			ViewGroup.LayoutParams s = cf.getLayoutParams();
			s.height = 190;
		}

		cf.setSelection(0, true);
	}

	/**
	 * The clicked position indexes AppUtils.labels, which PopulateHome filled in the same order as
	 * the adapter's images. The detail screen gets that activity id, an empty image array, page 1
	 * and a title.
	 */
	private void setupBannerClick() {
		CoverFlow flow = (CoverFlow) findViewById(R.id.ads);
		flow.setOnItemClickListener(new CoverAdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(CoverAdapterView<?> parent, View view,
					int position, long id) {
				Analytics.logEvent(Analytics.EventCode.CODE_150);
				Bundle bundle = new Bundle();
				bundle.putString("ActivityId", AppUtils.labels.get(position));
				bundle.putByteArray("BannerImageData", new byte[] {});
				int page = 1; // 代表詳細資料頁(BannerImage)
				bundle.putInt("Page", page);
				bundle.putString("BarTitle", "詳細資料");
				Intent detailIntent = new Intent(UBOT.this,
						Offer_Activity_Detail_Ex.class);
				detailIntent.putExtras(bundle);
				startActivity(detailIntent);
			}
		});
	}

	/**
	 * Hides the loading animation, the loading page and the version text once the home view is set
	 * up.
	 */
	private void hideLoadingViews() {
		findViewById(R.id.amin1).setVisibility(View.GONE);
		findViewById(R.id.loading).setVisibility(View.GONE);
		findViewById(R.id.Index_LoadingPage).setVisibility(
				View.GONE);
		findViewById(R.id.AppVersion).setVisibility(View.GONE);
	}

	private void initCoverFlow() {
		setupCoverFlow(coverFlowReflect, true);
	}

	private void openAppIntro() {
		Intent introAct = new Intent(this, AppIntroduction.class);
		startActivity(introAct);
	}

	private void openAccountService() {
		startActivity(new Intent(this, Account_CardService.class));
	}

	/**
	 * Order matters here. Screen metrics come before adjustLayoutForScreen and setupGridAdapter,
	 * which read AppUtils.screenWidth. The handler and preferences come before checkDeviceWarnings
	 * and requestInitHome, which send through them. adjustLayoutForScreen sets CoverFlowReflect's
	 * static image size before initCoverFlow builds its adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		WarningUtil.RemindInstallEmulator(this);

		// Initialize the screen params values.
		AppUtils.initScreenMetrics(this);

		// Both amin and loading end up as the drawable of the amin1 view, and currentGifView
		// points at that view until adjustLayoutForScreen reassigns it.
		amin = (AnimationDrawable) (currentGifView = ((ImageView) findViewById(R.id.amin1)))
				.getDrawable();
		loading = amin = (AnimationDrawable) currentGifView.getDrawable();

		handler = new UBOTHandler(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.VISIBLE);
		coverFlowReflect = (CoverFlowReflect) findViewById(R.id.coverflowReflect);

		// Opened before the mode toggle and checkDeviceWarnings, which both write through Editor.
		setting=getSharedPreferences("changeMode_preference",0);
		Editor=setting.edit();

		gifLayout=(RelativeLayout) findViewById(R.id.gifLayout);
		gview=(GridView) findViewById(R.id.gridModeView);

		// Reads AppUtils.screenWidth, so this call must come after
		// AppUtils.initScreenMetrics.
		setupGridAdapter(gview, icon);

		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openGridModule(position);
			}
		});
		
		((TextView) findViewById(R.id.AppVersion)).setText(String.format(
				"Ver %s", UBOTApplication.getVersionName(this)));
		try {
			Sql = SQLite.getInstance(this);

		} catch (Exception e) {
			Debug.WriteLine("test", "SQLite onCreate Exception:" + e.toString());
		}
		if (Sql.getRegisterStatus() == 2) {
			AppUtils.lastValue = "1";
		}
		
		inbtn=(ImageButton) findViewById(R.id.changeMode);
		// Toggles between the grid and the cover flow with its gif layout, swaps the button image,
		// and saves the new mode so the next launch restores it.
		inbtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!gridMode){
					gridMode=true;
					inbtn.setBackgroundResource(R.drawable.btn_coverflowmode);
					gifLayout=(RelativeLayout) findViewById(R.id.gifLayout);
					coverFlowReflect.setVisibility(View.GONE);
					gifLayout.setVisibility(View.GONE);
					gview.setVisibility(View.VISIBLE);
					Editor.putString("mode", "grid");
					Editor.commit();
				}
				else{
					gridMode=false;
					inbtn.setBackgroundResource(R.drawable.btn_gridmode);

					coverFlowReflect.setVisibility(View.VISIBLE);
					gifLayout.setVisibility(View.VISIBLE);
					gview.setVisibility(View.GONE);
					Editor.putString("mode", "coverFlow");
					Editor.commit();
					
				}
				
				
			}
			
		});
		
		// The mode defaults to "grid", so a first launch shows the grid. A stored value other than
		// "grid" or "coverFlow" leaves the layout as inflated.
		if(setting.getString("mode", "grid").equals("coverFlow")){
			gridMode=false;
		}else if(setting.getString("mode", "grid").equals("grid")){
			gridMode=true;
			inbtn.setBackgroundResource(R.drawable.btn_coverflowmode);
			coverFlowReflect.setVisibility(View.GONE);
			gifLayout.setVisibility(View.GONE);
			gview.setVisibility(View.VISIBLE);		}
		inButton=(ImageButton) findViewById(R.id.appintro);
		// The intro button stays hidden, but its listener is attached so showing the button is
		// enough to make it work.
		inButton.setVisibility(View.GONE);

		inButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				openAppIntro();
			}
			
		});

		adjustLayoutForScreen();
		hideLoadingViews();
		initCoverFlow();
		Analytics.init(MiscUtils.getAndroidId(this), "3");

		// Only starts the background request; the banners appear later, when ResponseProcessor
		// runs.
		requestInitHome();
		initializing = false;

		checkDeviceWarnings();
		// Intent links are handled last, after the home screen and its handler are ready.
		handleIntent(getIntent());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 關閉資料庫
		Sql.close();
		System.gc();

	}

	/**
	 * The back key is consumed and, through the handler, shows a confirm dialog. Its listener
	 * closes the database and kills this process. Returning true keeps the default back action
	 * from finishing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 確認離開時關閉資料庫並結束程序
			DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					Sql.close();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.gc();
				}

			};
			HashMap<String, Object> parm = new HashMap<String, Object>();
			parm.put("title", "即將離開晨星行動APP");
			parm.put("message", "是否確定?");
			parm.put("listener", cancelListener);
			Message cig = new Message();
			cig.what = UBOTHandler.SHOW_COMFIRM_DIALOG;
			cig.obj = parm;
			handler.sendMessage(cig);

			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}
	} 

	/**
	 * Four width bands: 1700 or more, 1000 to 1699, 800 to 999, and below 800. Each band sets the
	 * static cover image size, a negative spacing that makes covers overlap, equal sizes for gif1
	 * to gif8, a larger gif9, and top margins for the cover-flow and gif layouts. For example, a
	 * width of 1080 takes the last branch: 395x295 images, spacing -90 and a 100 px header.
	 */
	private void adjustLayoutForScreen() {
		RelativeLayout encodelayout;
		RelativeLayout.LayoutParams encodeLayoutParams;
		int encodecoveredheight;

		if (AppUtils.screenWidth >= 1700) {
			CoverFlowReflect.imageWidth=600;
			CoverFlowReflect.imageHeight=440;

			coverFlowReflect.setSpacing(-150);

			((TextView) findViewById(R.id.sliding_textAd)).setTextSize(18);
			currentGifView = ((ImageView) findViewById(R.id.gif1));
			currentGifView.getLayoutParams().width = 330;
			currentGifView.getLayoutParams().height=250;
			currentGifView = ((ImageView) findViewById(R.id.gif2));
			currentGifView.getLayoutParams().width = 330;
			currentGifView.getLayoutParams().height=250;
			currentGifView = ((ImageView) findViewById(R.id.gif3));
			currentGifView.getLayoutParams().width = 330;
			currentGifView.getLayoutParams().height=250;
			currentGifView = ((ImageView) findViewById(R.id.gif4));
			currentGifView.getLayoutParams().width = 330;
			currentGifView.getLayoutParams().height=250;
			currentGifView = ((ImageView) findViewById(R.id.gif5));
			currentGifView.getLayoutParams().width = 330;
			currentGifView.getLayoutParams().height=250;
			currentGifView = ((ImageView) findViewById(R.id.gif6));
			currentGifView.getLayoutParams().width = 330;
			currentGifView.getLayoutParams().height=250;
			currentGifView = ((ImageView) findViewById(R.id.gif7));
			currentGifView.getLayoutParams().width = 330;
			currentGifView.getLayoutParams().height=250;
			currentGifView = ((ImageView) findViewById(R.id.gif8));
			currentGifView.getLayoutParams().width = 330;
			currentGifView.getLayoutParams().height=250;
			currentGifView=((ImageView) findViewById(R.id.gif9));
			currentGifView.getLayoutParams().width=470;
			currentGifView.getLayoutParams().height=310;
			// The gifLayout field is borrowed for the cover-flow layout and then set back to
			// R.id.gifLayout, which onCreate's mode restore relies on; the two lookups must stay
			// in this order.
			gifLayout=(RelativeLayout) findViewById(R.id.coverflowLayout);
			RelativeLayout.LayoutParams l=(RelativeLayout.LayoutParams) gifLayout.getLayoutParams();
			l=(RelativeLayout.LayoutParams) gifLayout.getLayoutParams();
			l.setMargins(0, 550, 0, 0);
			gifLayout.setLayoutParams(l);
			gifLayout=(RelativeLayout) findViewById(R.id.gifLayout);
			l=(RelativeLayout.LayoutParams) gifLayout.getLayoutParams();
			l.setMargins(0, 400, 80, 0);
			gifLayout.setLayoutParams(l);
			
			encodelayout = (RelativeLayout) findViewById(R.id.headtitlebar);
			encodeLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Header height for the widest band; the shared code at the end of the method applies
			// it.
			encodecoveredheight = 150;
		} else if (AppUtils.screenWidth < 1000) {
			if (AppUtils.screenWidth >= 800) {
				CoverFlowReflect.imageWidth=285;
				CoverFlowReflect.imageHeight=210;


				coverFlowReflect.setSpacing(-65);
				((TextView) findViewById(R.id.sliding_textAd)).setTextSize(16);
				currentGifView = ((ImageView) findViewById(R.id.gif1));
				currentGifView.getLayoutParams().width = 175;
				currentGifView.getLayoutParams().height=115;
				currentGifView = ((ImageView) findViewById(R.id.gif2));
				currentGifView.getLayoutParams().width = 175;
				currentGifView.getLayoutParams().height=115;
				currentGifView = ((ImageView) findViewById(R.id.gif3));
				currentGifView.getLayoutParams().width = 175;
				currentGifView.getLayoutParams().height=115;
				currentGifView = ((ImageView) findViewById(R.id.gif4));
				currentGifView.getLayoutParams().width = 175;
				currentGifView.getLayoutParams().height=115;
				currentGifView = ((ImageView) findViewById(R.id.gif5));
				currentGifView.getLayoutParams().width = 175;
				currentGifView.getLayoutParams().height=115;
				currentGifView = ((ImageView) findViewById(R.id.gif6));
				currentGifView.getLayoutParams().width = 175;
				currentGifView.getLayoutParams().height=115;
				currentGifView = ((ImageView) findViewById(R.id.gif7));
				currentGifView.getLayoutParams().width = 175;
				currentGifView.getLayoutParams().height=115;
				currentGifView = ((ImageView) findViewById(R.id.gif8));
				currentGifView.getLayoutParams().width = 175;
				currentGifView.getLayoutParams().height=115;
				currentGifView=((ImageView) findViewById(R.id.gif9));
				currentGifView.getLayoutParams().width=215;
				currentGifView.getLayoutParams().height=120;
				
				gifLayout=(RelativeLayout) findViewById(R.id.coverflowLayout);
				RelativeLayout.LayoutParams l=(RelativeLayout.LayoutParams) gifLayout.getLayoutParams();
				l=(RelativeLayout.LayoutParams) gifLayout.getLayoutParams();
				l.setMargins(0, 250, 30, 0);
				gifLayout.setLayoutParams(l);
				gifLayout=(RelativeLayout) findViewById(R.id.gifLayout);
				l=(RelativeLayout.LayoutParams) gifLayout.getLayoutParams();
				l.setMargins(0, 165, 25, 0);
				gifLayout.setLayoutParams(l);
				
			} else {
				CoverFlowReflect.imageWidth=170;
				CoverFlowReflect.imageHeight=140;

				coverFlowReflect.setSpacing(-35);
				currentGifView = ((ImageView) findViewById(R.id.gif1));
				currentGifView.getLayoutParams().width = 90;
				currentGifView.getLayoutParams().height=70;
				currentGifView = ((ImageView) findViewById(R.id.gif2));
				currentGifView.getLayoutParams().width = 90;
				currentGifView.getLayoutParams().height=70;
				currentGifView = ((ImageView) findViewById(R.id.gif3));
				currentGifView.getLayoutParams().width = 90;
				currentGifView.getLayoutParams().height=70;
				currentGifView = ((ImageView) findViewById(R.id.gif4));
				currentGifView.getLayoutParams().width = 90;
				currentGifView.getLayoutParams().height=70;
				currentGifView = ((ImageView) findViewById(R.id.gif5));
				currentGifView.getLayoutParams().width = 90;
				currentGifView.getLayoutParams().height=70;
				currentGifView = ((ImageView) findViewById(R.id.gif6));
				currentGifView.getLayoutParams().width = 90;
				currentGifView.getLayoutParams().height=70;
				currentGifView = ((ImageView) findViewById(R.id.gif7));
				currentGifView.getLayoutParams().width = 90;
				currentGifView.getLayoutParams().height=70;
				currentGifView = ((ImageView) findViewById(R.id.gif8));
				currentGifView.getLayoutParams().width = 90;
				currentGifView.getLayoutParams().height=70;
				currentGifView=((ImageView) findViewById(R.id.gif9));
				currentGifView.getLayoutParams().width=130;
				currentGifView.getLayoutParams().height=100;
				gifLayout=(RelativeLayout) findViewById(R.id.coverflowLayout);
				RelativeLayout.LayoutParams l=(RelativeLayout.LayoutParams) gifLayout.getLayoutParams();
				l=(RelativeLayout.LayoutParams) gifLayout.getLayoutParams();
				l.setMargins(0, 125, 0, 0);
				gifLayout.setLayoutParams(l);
				gifLayout=(RelativeLayout) findViewById(R.id.gifLayout);
				l=(RelativeLayout.LayoutParams) gifLayout.getLayoutParams();
				l.setMargins(0,100, 30, 0);
				gifLayout.setLayoutParams(l);
				
			}
			// 小螢幕不調整標題列高度
			return;
		} else {
			CoverFlowReflect.imageWidth=395;
			CoverFlowReflect.imageHeight=295;
			
			coverFlowReflect.setSpacing(-90);

			((TextView) findViewById(R.id.sliding_textAd)).setTextSize(18);
			currentGifView = ((ImageView) findViewById(R.id.gif1));
			currentGifView.getLayoutParams().width = 215;
			currentGifView.getLayoutParams().height=155;
			currentGifView = ((ImageView) findViewById(R.id.gif2));
			currentGifView.getLayoutParams().width = 215;
			currentGifView.getLayoutParams().height=155;
			currentGifView = ((ImageView) findViewById(R.id.gif3));
			currentGifView.getLayoutParams().width = 215;
			currentGifView.getLayoutParams().height=155;
			currentGifView = ((ImageView) findViewById(R.id.gif4));
			currentGifView.getLayoutParams().width = 215;
			currentGifView.getLayoutParams().height=155;
			currentGifView = ((ImageView) findViewById(R.id.gif5));
			currentGifView.getLayoutParams().width = 215;
			currentGifView.getLayoutParams().height=155;
			currentGifView = ((ImageView) findViewById(R.id.gif6));
			currentGifView.getLayoutParams().width = 215;
			currentGifView.getLayoutParams().height=155;
			currentGifView = ((ImageView) findViewById(R.id.gif7));
			currentGifView.getLayoutParams().width = 215;
			currentGifView.getLayoutParams().height=155;
			currentGifView = ((ImageView) findViewById(R.id.gif8));
			currentGifView.getLayoutParams().width = 215;
			currentGifView.getLayoutParams().height=155;
			currentGifView=((ImageView) findViewById(R.id.gif9));
			currentGifView.getLayoutParams().width=310;
			currentGifView.getLayoutParams().height=190;
			gifLayout=(RelativeLayout) findViewById(R.id.coverflowLayout);
			RelativeLayout.LayoutParams l=(RelativeLayout.LayoutParams) gifLayout.getLayoutParams();
			l=(RelativeLayout.LayoutParams) gifLayout.getLayoutParams();
			l.setMargins(0, 370, 0, 0);
			gifLayout.setLayoutParams(l);
			gifLayout=(RelativeLayout) findViewById(R.id.gifLayout);
			l=(RelativeLayout.LayoutParams) gifLayout.getLayoutParams();
			l.setMargins(0, 240, 30, 0);
			gifLayout.setLayoutParams(l);
			encodelayout = (RelativeLayout) findViewById(R.id.headtitlebar);
			encodeLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Header height for widths from 1000 to 1699.
			encodecoveredheight = 100;

		}
		encodeLayoutParams.height = encodecoveredheight;
		encodelayout.setLayoutParams(encodeLayoutParams);

	}

	/**
	 * Maps a cover-flow adapter id to the module screen. Ids 5 and 6 open the web view with a
	 * title, FuncIndex 4, no loading flag and a fixed site. The cover flow is moved to the id
	 * before the activity starts.
	 */
	public void openModule(int position) {
		Bundle bundle = new Bundle();
		switch (position) {
		case 2:
			itt = new Intent(UBOT.this, Services_Main.class);
			break;
		case 4:
			itt = new Intent(UBOT.this, Account_CardService.class);
			break;
		case 5:
			itt = new Intent(UBOT.this, My_WebView.class);

			bundle.putString("TitleText", getString(R.string.art_museum));
			int funcIndex = 4;
			bundle.putInt("FuncIndex", funcIndex);
			bundle.putBoolean("WebLoading", false);
			bundle.putString("UrlSite",
					"https://web.bank.example/reload/transferOrgAPP.htm");
			itt.putExtras(bundle);
			break;
		case 7:
			itt = new Intent(UBOT.this, MobileLife_Main_Ex.class);

			break;
		case 3:
			itt = new Intent(UBOT.this, CreditCardMain.class);

			break;
		case 0:
			itt = new Intent(UBOT.this, OnlineApplyMain.class);
			break;
		case 1:
			itt = new Intent(UBOT.this, Financial_Ex.class);
			break;

		case 6:
			itt = new Intent(UBOT.this, My_WebView.class);

			bundle.putString("TitleText", getString(R.string.car_rent));
			funcIndex = 4;
			bundle.putInt("FuncIndex", funcIndex);
			bundle.putBoolean("WebLoading", false);
			bundle.putString("UrlSite", "https://www.leasing.example/");
			itt.putExtras(bundle);
			break;
		}

		
		coverFlowReflect.setSelection(position, true);
		// 交接畫面
		startActivity(itt);
	}

	/**
	 * The animations start when the window gains focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			amin.start();
			loading.start();
		}
	}

	/**
	 * Links delivered to an existing instance go through the same handling as at launch.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		handleIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Builds one map per icon so SimpleAdapter binds each drawable id to btnImage. Widths of 800
	 * or more use the index layout, and narrower screens use the plain image button layout.
	 */
	protected void setupGridAdapter(GridView gv,int[] icon){

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < icon.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("ItemImage", icon[i]);
			list.add(item);
		}
		ListAdapter adapter=null;
		if(AppUtils.screenWidth>=800)
			adapter=new SimpleAdapter(this, list, R.layout.comp_imagebutton_index,
					 new String[] { "ItemImage", "ItemText" }, 
					 new int[] {R.id.btnImage });
		else
			adapter=new SimpleAdapter(this, list, R.layout.comp_imagebutton,
					 new String[] { "ItemImage", "ItemText" }, 
					 new int[] { R.id.btnImage });

		gv.setAdapter(adapter);
	}
	/**
	 * Unlike openModule, it doesn't move the cover flow, and position 4 goes through
	 * openAccountService.
	 */
	public void openGridModule(int position) {
		 
		Bundle bundle = new Bundle();
		// Positions follow the icon array order: 0 card application, 1 finance, 2 service, 3 card,
		// 4 account, 5 art museum, 6 rent, 7 life. Reordering icon needs the same change here.
		// Position 4 opens the account service and returns.
		switch (position) {
		case 2:
			itt = new Intent(UBOT.this, Services_Main.class);
			 
			break;
		case 5:
			itt = new Intent(UBOT.this, My_WebView.class);
			 
			bundle.putString("TitleText", getString(R.string.art_museum));
			int funcIndex = 4;
			bundle.putInt("FuncIndex", funcIndex);
			bundle.putBoolean("WebLoading", false);
			bundle.putString("UrlSite",
					"https://web.bank.example/reload/transferOrgAPP.htm");
			itt.putExtras(bundle);
			break;
		case 7:
			itt = new Intent(UBOT.this, MobileLife_Main_Ex.class);
			 
			break;
		case 3:
			itt = new Intent(UBOT.this, CreditCardMain.class);
			 
			break;
		case 0:
			itt = new Intent(UBOT.this, OnlineApplyMain.class);
			 
			break;
		case 1:
			itt = new Intent(UBOT.this, Financial_Ex.class);
			 
			break;

		case 6:
			itt = new Intent(UBOT.this, My_WebView.class);
			 
			bundle.putString("TitleText", getString(R.string.car_rent));
			funcIndex = 4;
			bundle.putInt("FuncIndex", funcIndex);
			bundle.putBoolean("WebLoading", false);
			bundle.putString("UrlSite", "https://www.leasing.example/");
			itt.putExtras(bundle);
			break; 
		case 4: openAccountService();
		return;
		}

		// 交接畫面
		startActivity(itt);
	
		
	}

	/**
	 * which == -1 is DialogInterface.BUTTON_POSITIVE. When there is no active network, or it isn't
	 * connected, a non-cancelable notice is shown whose OK button only dismisses it. When a
	 * connection exists, nothing happens.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == -1) {
			ConnectivityManager conn = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = conn.getActiveNetworkInfo();
			if ((networkinfo == null || !networkinfo.isConnected())) {
				new AlertDialog.Builder(this).setTitle("提示訊息")
						.setMessage("連線無回應，可能是伺服器忙碌或者網路有問題，請稍候再連線")
						.setIcon(R.drawable.icon) // 设置标题的图片
						.setCancelable(false)
						.setPositiveButton("確定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 点击确定按钮之后,系统自动关闭alert
									}
								}).show();
			}
		}

	}

}
