/*
 * Runs the offer list screen. onCreate inflates its layout from a resource parser, registers an
 * AdSession receiver for package add and remove broadcasts, prunes stored ads against installed
 * packages and starts a LoadTask. The task's outcome returns through onResult, which de-duplicates
 * new items against the shared static offers list and switches between spinner, list and error
 * layout. Reaching the list bottom requests a further page while no task is running, and tapping
 * an item opens a dialog whose main button follows the item's install status. Several views,
 * adapters and lists are static so that refreshInstalled and refreshScore can update the screen
 * from other code, which works only after initViews has assigned them.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solretix.android.offers.parameter.AdType;
import com.solretix.android.offers.util.BackgroundFactory;
import com.solretix.android.offers.util.ResourceLoader;
import com.solretix.android.offers.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, scroll, item-click, load-result and download listener, so views
 * and tasks are wired to the callbacks below by passing this.
 */
public class OffersActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ResultCallback,
		ApkDownloadListener {

	private Button backButton = null;
	private Button feedbackButton = null;
	/**
	 * Static and package-visible so that the static refresh methods and other classes in the
	 * package can reach the tabs and error views; initViews assigns them, and they stay null until
	 * it runs.
	 */
	static Button downloadButton = null;
	static Button signinButton = null;
	private TextView titleText = null;
	private static TextView scoreText = null;
	private TextView webLinkText = null;
	static LinearLayout errorLayout = null;
	static TextView errorText = null;
	LinearLayout progressLayout = null;
	private static ListView signListView = null;

	private ListView offerListView = null;
	private TextView footText = null;
	private ProgressBar footProgress = null;
	private Button introduceButton = null;
	private LinearLayout loadingLayout = null;
	Dialog dialog;

	/**
	 * Shared by all instances. It is null until the first list result reaches onResult and is
	 * reset to null in onDestroy; onResult uses that null to tell the first page from later ones.
	 */
	public static OfferAdapter offerAdapter = null;
	static OfferListAdapter signAdapter = null;
	/**
	 * Items shown in the offer list; onResult appends de-duplicated items to it and onDestroy
	 * empties it.
	 */
	public static ArrayList<OfferItem> offers = new ArrayList<OfferItem>();
	/**
	 * Sign-in entries from OfferDao, replaced on every tap of the sign-in tab.
	 */
	private static ArrayList signOffers = new ArrayList();
	/**
	 * Last flag above -2 passed to onResult; each new LoadTask receives it.
	 */
	int errorCode = 0;
	static protected String suggestPath = "a/u/sug.action";
	static protected String funcInfoPath = "a/r/funcInfo.action";
	protected static ArrayList pendingOffers = new ArrayList();

	/**
	 * Non-null while a page request is running; onScroll checks it so only one request runs at a
	 * time, and onResult clears it.
	 */
	private LoadTask loadTask = null;

	private ImageView loadingImage;
	private String appName = null;
	private LinearLayout headView = null;

	/**
	 * Registered in onCreate and set to null once unregistered.
	 */
	AdSession installReceiver;
	private View rootView;
	private RotateAnimation loadingAnimation;

	/**
	 * Multiplies dp by screen density and truncates to pixels: 30 dp is 45 px at density 1.5, and
	 * 82 px at density 2.75 (82.5 truncated).
	 */
	public static int toDp(final Context context, final int size) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (size * density);
	}

	/**
	 * Decodes a bitmap from the winads/offers asset folder. An IOException from opening the asset
	 * reaches the caller, and the stream is closed only after decoding returns.
	 */
	private BitmapDrawable loadAsset(String name) throws IOException {
		String path = "winads/offers/" + name;
		InputStream is = getApplicationContext().getAssets().open(path);
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		is.close();
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Marks the first offer whose unique key equals the package name as INSTALLED and rereads the
	 * points from AdManager into the static score view, stopping at that match. The adapter is
	 * notified even when nothing matched, and the list can be touched only after initViews has set
	 * scoreText.
	 */
	static void refreshInstalled(Context context, String packageName,
			String installAction) {
		for (int i = 0, len = offers.size(); i < len; i++) {
			OfferItem item = offers.get(i);

			if (packageName.equals(item.getUniqueKey())) {
				int userScore = AdManager.getPoints(context);
				scoreText.setText("" + userScore);
				item.setInstallStatus("INSTALLED");
				break;
			}

		}
		if (offerAdapter != null) {
			offerAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Builds the item's dialog from an XML resource layout, finds its views by tag and puts it
	 * into the single Dialog made in initDialog, replacing whatever content that Dialog held
	 * before.
	 */
	private void showDownloadDialog(final OfferViewHolder vh,
			final OfferItem item) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(
						ResourceLoader.openXmlParser(this, "solretix_offers_dialog_download.xml"),
						null);

		ImageView dialogImage = (ImageView) layout
				.findViewWithTag("dialog_image");
		TextView applicationName = (TextView) layout
				.findViewWithTag("dialog_appname");
		TextView abstruct = (TextView) layout.findViewWithTag("dialog_abstruct");
		abstruct.setFocusableInTouchMode(true);
		TextView detail = (TextView) layout.findViewWithTag("dialog_detail");
		Button downLoad = (Button) layout.findViewWithTag("dialog_downLoad");
		LinearLayout sigin = (LinearLayout) layout.findViewWithTag("siginLayout");
		Button cancel = (Button) layout.findViewWithTag("dialog_cancel");

		TextView addoffersExplain = (TextView) layout.findViewWithTag("addoffers_explain");
		String text = item.getSummary();
		// An empty summary falls back to the fixed install, auto-open, earn-points hint.
		text = (StringUtil.isEmpty(text) ? "安装成功—>应用自动打开—>获取积分": text);
		addoffersExplain.setText(text);
		// 红色
		addoffersExplain.setTextColor(Color.RED);
		ImageView driverLine = (ImageView) layout
				.findViewWithTag("exchange_driver");
		driverLine.setBackgroundDrawable(ResourceLoader.loadDrawable(this, "solretix_offer_dialog_head_line.png"));
		TextView prompt = (TextView) layout.findViewWithTag("dialog_siginPrompt");
		// The sign-in prompt row is shown only when the item has a name.
		boolean hasName = StringUtil.isNotEmpty(item.getName());
		if (hasName) {
			sigin.setVisibility(View.VISIBLE);
			prompt.setVisibility(View.VISIBLE);
			prompt.setText(item.getName());
		} else {
			sigin.setVisibility(View.GONE);
			prompt.setVisibility(View.GONE);
		}
		applicationName.setText(item.getOfferKey());
		abstruct.setText(item.getDownloadPath());
		detail.setText(item.getActionLabel());
		Drawable[] drawables = {
				ResourceLoader.loadDrawable(this, "solretix_offer_main_btn_normal.9.png"),
				ResourceLoader.loadDrawable(this, "solretix_offer_main_btn_enable.9.png"),
				ResourceLoader.loadDrawable(this, "solretix_offer_main_btn_pressed.9.png") };
		downLoad.setBackgroundDrawable(BackgroundFactory.createStateListDrawable(drawables));
		cancel.setBackgroundDrawable(BackgroundFactory.createStateListDrawable(drawables));
		ColorStateList colors = BackgroundFactory.createColorStateList(Color.WHITE,
				Color.BLACK, Color.BLACK, Color.WHITE);
		downLoad.setTextColor(colors);
		cancel.setTextColor(colors);

		// The main button follows install status. DOWNLOADED gets an install label and
		// PrimaryActionListener. INSTALLED gets an open label, and any other status, including
		// null, gets a count-based label from DialogHolder; both of these use
		// SecondaryActionListener. The constant is on the left, so a null status takes the else
		// branch.
		if ("DOWNLOADED".equalsIgnoreCase(item.getInstallStatus())) {
			downLoad.setText("安装");
			downLoad.setOnClickListener(new PrimaryActionListener(this, vh));
		} else {
			if ("INSTALLED".equalsIgnoreCase(item.getInstallStatus())) {
				downLoad.setText("打开");
			} else {
				DialogHolder.updateButtonText(item.getCount(), downLoad);
			}

			downLoad.setOnClickListener(new SecondaryActionListener(this, vh));
		}
		cancel.setOnClickListener(new DismissListener(this));
		OfferListAdapter.loadIcon(item.getRewardText(), dialogImage, false,this);

		// 获取当前屏幕的宽度
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// 设置Dialog宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The width is the screen width minus 30 raw pixels, not dp, so a 720 px screen gives a
		// 690 px wide dialog.
		dialog.setContentView(layout, params);
		dialog.show();
	}

	/**
	 * Uses the test endpoint in test mode or on an emulator. Only the first load (bStart) hands
	 * the task titleText, while later page loads pass null. The task reports back to onResult
	 * through setCallback.
	 */
	void loadOffers(boolean bStart) {
		if (OffersHelper.isNetworkConnected(this)) {
			String url = ServerConfig.baseUrl + "a/r/sw.action";
			if (OffersHelper.isTestMode(this) || OffersHelper.isEmulator(this)) {
				url = ServerConfig.baseUrl
						+ "a/t/testsw.action";
			}
			if (bStart) {
				loadTask = new LoadTask(this, titleText, url, this.errorCode);
			} else {
				loadTask = new LoadTask(this, null, url, this.errorCode);
			}
			if (loadTask != null) {
				loadTask.setCallback(this);
				loadTask.execute(new String[0]);
			}
		} else {
			// Without a network, a null object and flag -2 send onResult to its failure branch
			// without overwriting errorCode.
			onResult(null, false, -2, "");
		}
	}

	/**
	 * Rereads the points into the static score view. If a sign-in adapter exists, it is refreshed,
	 * and the empty sign-in message replaces the list once nothing is left.
	 */
	static void refreshScore(Context context) {
		int score = AdManager.getPoints(context);
		scoreText.setText("" + score);
		if (signAdapter != null) {
			signAdapter.notifyDataSetChanged();
			if (signAdapter.isEmpty()) {
				signListView.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText("没有可签到的软件");
			}
		}
	}

	/**
	 * Starts an upload thread only when OfferDao lists at least one installed package.
	 */
	private void uploadInstalled(Context context) {
		ArrayList pkgs = OfferDao.getInstalledPackages(context);
		if (pkgs.size() > 0) {
			UploadThread uploadThread = new UploadThread(context, pkgs, false);
			uploadThread.start();
		}
	}

	/**
	 * Window.FEATURE_NO_TITLE must be requested before content is set.
	 */
	private void initDialog() {
		dialog = new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		String pattern = OffersHelper.getScreenSizeCode(this);
		String smallScreenCodes = "1,5";
		System.out.println(pattern.indexOf(smallScreenCodes));
		// Tests whether the screen size code occurs inside the text "1,5", so codes 1 and 5 get
		// the smaller background and every other code gets the regular one.
		if (smallScreenCodes.indexOf(pattern) != -1) {
			dialog.getWindow().setBackgroundDrawable(
					ResourceLoader.loadDrawable(this, "solretix_offer_dialog_bg0.9.png"));
		} else {
			dialog.getWindow().setBackgroundDrawable(
					ResourceLoader.loadDrawable(this, "solretix_offer_dialog_bg.9.png"));
		}
	}

	/**
	 * Finds views by tag in rootView, styles them with drawables from ResourceLoader and attaches
	 * the footer layout. onCreate must set rootView and appName first, since both are read here.
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		headView = (LinearLayout) rootView.findViewWithTag("headview");
		// Hidden until onResult has a first outcome to show.
		headView.setVisibility(View.GONE);

		View headLayout = headView.findViewWithTag("headlayout");
		headLayout.setBackgroundDrawable(ResourceLoader.loadDrawable(this, "solretix_offer_head_bg.png"));
		View changeLayout = headView
				.findViewWithTag("changelayout");
		changeLayout.setBackgroundColor(0xf3f3f3f3);
		downloadButton = (Button) headView.findViewWithTag("offer_download_btn");
		signinButton = (Button) headView.findViewWithTag("offer_signin_btn");
		Drawable[] drawables = {
				ResourceLoader.loadDrawable(this, "choose_left_normal.9.png"),
				ResourceLoader.loadDrawable(this, "choose_left_press.9.png"),
				ResourceLoader.loadDrawable(this, "choose_left_press.9.png") };
		Drawable[] rightDrawables = {
				ResourceLoader.loadDrawable(this, "choose_right_normal.9.png"),
				ResourceLoader.loadDrawable(this, "choose_right_press.9.png"),
				ResourceLoader.loadDrawable(this, "choose_right_press.9.png") };
		downloadButton.setBackgroundDrawable(BackgroundFactory
				.createStateListDrawable(drawables));
		signinButton.setBackgroundDrawable(BackgroundFactory
				.createStateListDrawable(rightDrawables));
		ColorStateList colors = BackgroundFactory.createColorStateList(Color.BLACK,
				Color.WHITE, Color.WHITE, Color.WHITE);
		downloadButton.setTextColor(colors);
		signinButton.setTextColor(colors);
		downloadButton.setOnClickListener(this);
		signinButton.setOnClickListener(this);
		// The download tab starts disabled because it is the selected tab; onClick swaps the
		// enabled state of the two tab buttons.
		downloadButton.setEnabled(false);

		backButton = (Button) headView.findViewWithTag("offer_back_btn");
		backButton.setOnClickListener(this);
		backButton.setGravity(Gravity.CENTER);
		backButton.setTextSize(12f);
		backButton.setText("返回");
		backButton.setBackgroundDrawable(BackgroundFactory.createBorderDrawable());
		titleText = (TextView) headView.findViewWithTag("solretix_title_TextView");
		scoreText = (TextView) headView.findViewWithTag("solretix_userScore_TextView");
		titleText.setText("赚取" + appName);

		this.scoreText.setText("" + AdManager.getPoints(this));

		Drawable coinDrawable = ResourceLoader.loadBitmapAsDrawable(this, "solretix_offer_coin.png");

		scoreText.setCompoundDrawablesWithIntrinsicBounds(coinDrawable, null,
				null, null);

		TextView info = null;

		info = (TextView) headView.findViewWithTag("solretix_myScorelabe_TextView");
		info.setText("我的" + appName);
		boolean btnStatus = OffersHelper.getSecureBoolean(this,
				"UserId", "ButtonStatus");

		// When the stored flag is set, the score and its label are hidden with INVISIBLE, so
		// they still take up layout space.
		if (btnStatus == true) {
			scoreText.setVisibility(View.INVISIBLE);
			scoreText.setVisibility(View.INVISIBLE);
			info.setVisibility(View.INVISIBLE);
		}
		progressLayout = ((LinearLayout) rootView
				.findViewWithTag("solretix_progressBar_Layout"));
		errorLayout = ((LinearLayout) rootView
				.findViewWithTag("solretix_errorNotice_Layout"));
		errorText = (TextView) rootView.findViewWithTag("solretix_errorNotice_TextView");
		progressLayout.setBackgroundColor(0xf3f3f3f3);
		errorLayout.setBackgroundColor(0xf3f3f3f3);
		errorText.setBackgroundColor(0xf3f3f3f3);
		offerListView = (ListView) rootView.findViewWithTag("solretix_adListView");
		signListView = (ListView) rootView.findViewWithTag("solretix_adListView_sign");
		Drawable[] listSelectors = new Drawable[] {
				ResourceLoader.loadDrawable(this, "solretix_offer_list_normal.9.png"),
				ResourceLoader.loadDrawable(this, "solretix_offer_list_select.9.png"),
				ResourceLoader.loadDrawable(this, "solretix_offer_list_select.9.png") };
		offerListView.setSelector(BackgroundFactory.createStateListDrawable(listSelectors));
		signListView.setSelector(BackgroundFactory.createStateListDrawable(listSelectors));
		LinearLayout layout = (LinearLayout) inflater.inflate(
				ResourceLoader.openXmlParser(this, "solretix_offers_listview_loading.xml"), null);
		footText = ((TextView) layout.findViewWithTag("solretix_footview_TextView"));
		footProgress = ((ProgressBar) layout
				.findViewWithTag("solretix_footview_ProgressBar"));

		View feedbackLayout = layout.findViewWithTag("feedbacklayout");
		feedbackLayout.setBackgroundDrawable(ResourceLoader.loadDrawable(this, "solretix_offer_feedback_bg.9.png"));
		                // 反馈按钮
		feedbackButton = (Button) (layout.findViewWithTag("feedbackbtn"));
		feedbackButton.setVisibility(View.GONE);
		feedbackButton.setText("软件签到");
		feedbackButton.setOnClickListener(this);
				// 赠送说明
		this.introduceButton = ((Button) (layout.findViewWithTag("solretix_introduce_btn")));
		this.introduceButton.setVisibility(View.VISIBLE);
		introduceButton.setText(appName + "赠送说明");
		introduceButton.setOnClickListener(this);

				// 广告来源链接
		this.webLinkText = ((TextView) layout.findViewWithTag("webwinad"));
		webLinkText.setVisibility(View.VISIBLE);
		webLinkText.setText("Ads by Adnexo");
		webLinkText.setOnClickListener(this);

		loadingLayout = ((LinearLayout) layout
				.findViewWithTag("solretix_loading_layout"));
		// The footer is added before any adapter is set on this list, an order that older ListView
		// releases require.
		offerListView.addFooterView(layout);
		offerListView.setOnScrollListener(this);
		offerListView.setOnItemClickListener(this);
		signListView.setOnItemClickListener(this);
		// This call replaces the listener set just above, so sign-list taps go to
		// ItemClickListener and onItemClick serves only the offer list.
		signListView.setOnItemClickListener(new ItemClickListener(this));
		// A relative-to-self pivot at 0.5 spins the image about its center, once every 1.5 s,
		// forever.
		loadingAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		loadingAnimation.setDuration(1500L);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		loadingAnimation.setRepeatCount(Animation.INFINITE);

		// createLoadingImage assigns the field before reading the asset. On an IOException,
		// loadingImage still holds a blank ImageView, which is added below but never animated.
		try {
			loadingImage = createLoadingImage();
			loadingImage.startAnimation(loadingAnimation);
		} catch (IOException e) {
			e.printStackTrace();
		}

		progressLayout.setGravity(Gravity.CENTER);
		// A 30 dp square, for example 60 px at density 2, centered in the progress layout.
		LinearLayout.LayoutParams lap = new LinearLayout.LayoutParams(
				toDp(this, 30), toDp(this, 30));
		lap.gravity = Gravity.CENTER;
		progressLayout.addView(loadingImage, lap);
	}

	private ImageView createLoadingImage() throws IOException {
		loadingImage = new ImageView(this);
		loadingImage.setBackgroundDrawable(loadAsset("solretix_loading.png"));

		loadingImage.setVisibility(View.VISIBLE);
		return loadingImage;
	}

	/**
	 * The null check and reset make repeated calls do nothing, because unregistering a receiver
	 * that is not registered throws.
	 */
	public void unregisterInstallReceiver(Context context) {
		if (null != installReceiver) {
			context.unregisterReceiver(installReceiver);
			installReceiver = null;
		}
	}

	/**
	 * Handles every load outcome: a List object means success, flag -1 marks the last page and
	 * flag -2 means no request was made. The first branch uses errorCodeStr only when no adapter
	 * exists yet.
	 */
	@Override
	public void onResult(Object object, boolean bSave, int flag,
			String errorCodeStr) {

		// Cleared first so that onScroll may request the next page.
		loadTask = null;

		if (flag > -2) {
			this.errorCode = flag;
		}

		if ((object instanceof List)) {

			ArrayList arrayList = (ArrayList) object;
			// On the first success the spinner and error are hidden, the header and list are
			// shown, and the adapter is created over the shared offers list.
			if (null == offerAdapter) {
				progressLayout.setVisibility(View.GONE);
				loadingImage.clearAnimation();
				errorLayout.setVisibility(View.GONE);
				headView.setVisibility(View.VISIBLE);
				offerListView.setVisibility(View.VISIBLE);
				offerAdapter = new OfferAdapter(this, offers);
				offerAdapter.setDownloadListener(this);
				offerListView.setAdapter(offerAdapter);
			}
			String packages = OffersHelper.getInstalledPackagesList(this);

			// Drops items already in offers by equals, or whose version name occurs anywhere in
			// the installed-packages string, which is a substring test. After a removal both i and
			// the bound j step back, so the item that shifted into slot i is checked next:
			// removing index 1 of [a, b, c] moves c to index 1, i goes back to 0, and the loop
			// increments it to 1 again.
			int i = 0;
			for (int j = arrayList.size(); i < j; i++) {
				OfferItem item = (OfferItem) arrayList.get(i);
				if ((offers.contains(item))
						|| (packages.indexOf(item.getVersionName()) != -1)) {
					arrayList.remove(i);
					i--;
					j--;
				}
			}
			// A second pass removes items whose version name equals that of an existing offer,
			// matching by that field rather than by equals. i1 steps back after each removal for
			// the same shifting reason.
			for (int i1 = 0; i1 < arrayList.size(); i1++) {
				OfferItem item1 = (OfferItem) arrayList.get(i1);
				for (int j = 0; j < offers.size(); j++) {
					OfferItem item2 = offers.get(j);

					if (item2.getVersionName().equals(item1.getVersionName())) {
						arrayList.remove(i1);
						i1--;
						break;
					}
				}
			}
			// Only the surviving items are appended, and only they are saved through OfferDao and
			// reported when bSave is true.
			if (arrayList.size() > 0) {
				offers.addAll(arrayList);
				offerAdapter.notifyDataSetChanged();

				if (bSave) {
					OfferDao.saveAdInfos(this, arrayList, -2);
					StatsReporter.reportOffers(this, arrayList);
				}

				// Flag -1 puts the footer into its end-of-list state after appending.
				if (flag == -1) {
					this.footProgress.setVisibility(View.GONE);
					this.footText.setText("已到达末尾");
					this.loadingLayout.setVisibility(View.GONE);
				}
			} else if ((offerAdapter != null) && (offerAdapter.getCount() == 0)) {
				// Nothing new and an empty list: the error layout is shown, with a message chosen
				// by the current connectivity.
				progressLayout.setVisibility(View.GONE);
				headView.setVisibility(View.VISIBLE);
				loadingImage.clearAnimation();
				offerListView.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);

				if (OffersHelper.isNetworkConnected(this)) {
					errorText
							.setText("    亲，您太厉害了！应用都被您安装完了，我们会及时更新应用列表，多谢您的支持！");
				} else {
					errorText.setText("网络连接失败，请尝试连接网络");
					OffersHelper
							.showDialog(this, "提示", "网络连接失败，请尝试连接网络", false);
				}
			} else {
				// Nothing new while items are already shown is treated as the end of the list.
				this.loadingLayout.setVisibility(View.GONE);
				this.footProgress.setVisibility(View.GONE);
				this.footText.setText("已到达末尾");
			}
		} else if (offerAdapter == null) {
			// A failure before any list was shown replaces the list with the error layout.
			headView.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			offerListView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);

			// Server code 400004 gets the same all-installed message as an empty result. Any other
			// failure gets tap-to-reload text handled by ResetPageListener, or a no-network text
			// when offline.
			if (errorCodeStr.equals("400004")) {
				loadingImage.clearAnimation();
				errorText.setVisibility(View.VISIBLE);
				errorText
						.setText("    亲，您太厉害了！应用都被您安装完了，我们会及时更新应用列表，多谢您的支持！");
			} else {
				errorText.setVisibility(View.VISIBLE);
				errorText.setText("点击重新加载列表");

				if (!OffersHelper.isNetworkConnected(this)) {
					errorText.setText("无网络，请连接后重试");
				}

				errorText.setTextColor(Color.BLACK);
				errorText.setTextSize(16.0f);
				errorText.setOnClickListener(new ResetPageListener(this));
			}

		} else {
			// A failure after a list exists only puts the footer into its end state.
			this.footProgress.setVisibility(View.GONE);
			this.footText.setText("已到达末尾");
			this.loadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void downLoadCompleted(String packageName, StoredRecord installItem) {
		// Passes the item's label and a newline-separated text to OffersHelper.writeSystemFile.
		// The text holds the publisher id, the offer ad type value, a fixed version text and a
		// timestamp token. A download event is reported next, and then the matching offer is
		// marked.
		OffersHelper.writeSystemFile(installItem.getLabel(),
				OffersHelper.getPublisherId(this) + "\n"
						+ AdType.OFFER.getValue() + "\n7.14."
						+ "02.12\n"
						+ OffersHelper.buildTimestampToken(this), false);

		StatsReporter.report(this, packageName, installItem.getLabel(),
				"d", AdType.OFFER.getValue(), null, null);

		for (int i = 0, len = offers.size(); i < len; i++) {
			OfferItem item = offers.get(i);

			if (installItem.getLabel().equals(item.getUniqueKey())) {
				item.setInstallStatus("DOWNLOADED");

				if (Integer.parseInt(item.getTrackingUrl()) > 0) {
					String.format("请安装并使用%s秒以获得%s,重复安装不会获得%s",
							new Object[] { item.getTrackingUrl(),
									appName, appName });
				} else {
					String.format("请安装并使用以获得%s,重复安装不会获得%s",
							new Object[] { appName, appName });
				}

				// The toast shows the item's summary or, when that is empty, the default hint.
				String text = item.getSummary();
				text = (StringUtil.isEmpty(text) ? "安装成功—>应用自动打开—>获取积分"
						: text);
				Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);

				toast.show();
				break;
			}

		}

		// Updated in storage even when no in-memory offer matched the label.
		OfferDao.updateAdStatus(this, installItem.getLabel(),
				"DOWNLOADED");
		if (offerAdapter != null) {
			offerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void downLoadFalse() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view's tag text. Back finishes the screen, and feedback does nothing.
		// The link and introduce buttons build an intent that is started at the end. The two tab
		// buttons toggle which list is visible and return early.
		Intent intent = null;

		if (v.getTag().toString().equals("offer_back_btn")) {
			finish();
			return;
		}

		if (v.getTag().toString().equals("feedbackbtn")) {
			return;
		}
		if (v.getTag().toString().equals("webwinad")) {

			intent = new Intent("android.intent.action.VIEW",
					Uri.parse("http://adnexo.example"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (v.getTag().toString().equals("solretix_introduce_btn")) {
			intent = new Intent(this, FeedBackInfo.class);

		} else if (v.getTag().toString().equals("offer_download_btn")) {
			downloadButton.setEnabled(false);
			signinButton.setEnabled(true);
			signListView.setVisibility(View.GONE);
			if (!offers.isEmpty()) {
				offerListView.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
			}else{
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText("没有可下载的软件");
			}
			return;
		}if (v.getTag().toString().equals("offer_signin_btn")) {
			downloadButton.setEnabled(true);
			signinButton.setEnabled(false);
			offerListView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			// Clearing first empties the list the previous signAdapter still holds, before a fresh
			// list and adapter replace them.
			signOffers.clear();
			signOffers = OfferDao.getSignInList(this);
			if (signOffers.isEmpty()) {
				signListView.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText("没有可签到的软件");
			} else {
				signListView.setVisibility(View.VISIBLE);
				signAdapter = new OfferListAdapter(this,signOffers);
				signListView.setAdapter(signAdapter);
			}
			return;
		}
		// Launch failures, such as no activity being able to handle the link, are swallowed.
		if (intent != null) {
			try {
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which makes a later feature request throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initDialog();
		XmlResourceParser layoutXml = ResourceLoader.openXmlParser(this, "solretix_offers_activity.xml");
		this.rootView = LayoutInflater.from(this).inflate(layoutXml, null);
		setContentView(rootView);

		IntentFilter intentFilter = new IntentFilter();
		// PACKAGE_ADDED and PACKAGE_REMOVED broadcasts carry a package URI, so the filter matches
		// them only with this data scheme.
		intentFilter.addDataScheme("package");
		intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		this.installReceiver = new AdSession(this);
		registerReceiver(this.installReceiver, intentFilter);

		// Read before initViews, which puts appName into the title, label and button texts.
		this.appName = AdManager.getScoreUnit(this);
		initViews();

		// Stored ads and sign-in entries are pruned against the non-system packages before the
		// first page loads.
		OfferDao.deleteNotInstalledAds(this, OffersHelper.getNonSystemPackages(this));

		OfferDao.pruneSignIn(this, OffersHelper.getNonSystemPackages(this));
		// Runs after initViews because onResult touches the views it binds.
		loadOffers(true);

		new BootStartTask(this).start();

		uploadInstalled(this);
	}

	@Override
	protected void onDestroy() {
		// Clearing the shared adapter and offers makes the next instance start again from a first
		// page.
		unregisterInstallReceiver(this);
		offerAdapter = null;
		offers.clear();
		finish();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// The position indexes the adapter directly. The click is reported with the item's
		// download URL and key before the dialog opens.
		if (offerAdapter != null) {
			OfferViewHolder vh = offerAdapter.getViewHolder(position);

			OfferItem item = offerAdapter.getItem(position);
			StatsReporter.reportClick(this, item.getDownloadUrl(),
					item.getUniqueKey(), 2);

			showDownloadDialog(vh, item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Requests the next page when the last row, counting the footer, is visible, when no
		// end-of-list result has hidden the footer spinner, when no load is running and when a
		// first page exists. For example, first visible 5 plus 6 visible rows equals a total of
		// 11, which triggers a load.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& (footProgress.getVisibility() == View.VISIBLE) && (loadTask == null)
				&& (offerAdapter != null)) {
			loadOffers(false);
			return;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
