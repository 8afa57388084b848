package com.solretix.android.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.example.host.Host;
import com.example.host.HostActivity;
import com.handmark.pulltorefresh.library.DesignListView;
import com.solretix.android.offers.parameter.ShowEntranceListener;
import com.solretix.android.offers.parameter.SpendScoreListener;
import com.solretix.android.offers.webView.JsBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Rewards, points and spending, reminders, boot and redownload, update check, location, web dialog and video. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PostedNotifications.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardsTest {
	/**
	 * Listeners fire off the test thread while Host.await polls this list, which is why it is
	 * synchronized.
	 */
	private Application app;
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		// The offer and reminder flags below are static, so a previous test's value would
		// otherwise carry into this one.
		app = OffersTest.freshDevice();
		AlarmReceiver.suppressed = false;
		LocationHelper.locationStarted = false;
	}

	private OffersActivity wall() throws Exception {
		OffersActivity wall = Robolectric.buildActivity(OffersActivity.class).setup().get();
		Host.setTopActivity(wall);
		// The wall is ready only once all four offers are loaded; tests use index 3 for the
		// weather app (offer 104) and index 2 for the experience page (103).
		assertTrue(Host.await(() -> OffersActivity.offers.size() == 4, 5000));
		return wall;
	}

	private Intent started() throws Exception {
		// A one-slot array lets the polling lambda hand back the intent. getNextStartedActivity
		// consumes it, so each call waits for a new start.
		Intent[] next = new Intent[1];
		assertTrue(Host.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 6000));
		return next[0];
	}

	private boolean called(String call) throws Exception {
		return Host.await(() -> calls.contains(call), 5000);
	}

	/** The weather app (offer 104, to be used for 1 s) was downloaded from the wall and is installed now: it opens. */
	private Intent installWeather() throws Exception {
		OfferItem weather = OffersActivity.offers.get(3);
		weather.setTrackingUrl("1");
		// Recording offer 104 as downloaded from the wall is what makes the later install count as
		// this offer's and launch it.
		OfferDao.saveAdInfos(app, Collections.singletonList(weather), -2);
		OfferDao.updateAdStatus(app, "104", "DOWNLOADED");
		Host.install(app, "com.example.weather");
		Intent launch = started();
		assertEquals("com.example.weather", launch.getPackage());
		return launch;
	}

	@Test
	public void installedOfferIsRewardedOnceAndItsReminderOpensTheAppOnSchedule() throws Exception {
		OffersActivity wall = wall();
		AdManager.setAdScoreListener(score -> calls.add("reward " + score));
		Intent launch = installWeather();
		// Keeping the launched app in front lets its use time pass. The leaving-early test skips
		// this and gets the too-short message instead of a reward.
		Host.setTopComponent(app, launch.getComponent());
		assertTrue(Host.await(() -> ShadowToast.showedToast("恭喜您成功获取15积分!"), 5000));
		// Exactly one reward, although the listener stays registered through the second install
		// below.
		assertEquals("[reward 15]", calls.toString());
		assertEquals("15", ((TextView) wall.getWindow().getDecorView().findViewWithTag("solretix_userScore_TextView")).getText().toString());
		assertEquals("打开", OffersActivity.offerAdapter.getViewHolder(3).downloadButton.getText().toString());
		// A repeated install event neither relaunches the app nor rewards it again.
		Host.install(app, "com.example.weather");
		assertNull(shadowOf(app).getNextStartedActivity());

		// the reminder: the hourly alarm opens the app once a day, then goes home after its wait time
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertTrue(Host.await(() -> alarms.peekNextScheduledAlarm() != null, 3000));
		// The first firing opens the app and marks the reminder shown for today. A second firing
		// on the same day starts nothing.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		assertEquals("com.example.weather", started().getPackage());
		AlarmInfo alarm = OfferDao.getAlarms(app).get(0);
		assertEquals("1", alarm.alreadyShow);
		assertEquals(OffersHelper.getCurrentDate(), alarm.nowDate);
		assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// The condition never holds, so this is a plain 300 ms wait that gives background work
		// time to act before asserting nothing was started.
		Host.await(() -> false, 300);
		assertNull(shadowOf(app).getNextStartedActivity());
		// rewarded again after a reinstall: the reminder starts over
		OfferDao.saveAlarm(app, OffersActivity.offers.get(3));
		assertEquals("0", OfferDao.getAlarms(app).get(0).alreadyShow);
	}

	@Test
	public void leavingEarlyGetsTheMessageAndReopeningFromTheListRewards() throws Exception {
		wall();
		installWeather();
		assertTrue(Host.await(() -> ShadowToast.showedToast(
				"天气通使用时间不足1秒,无法为您增加积分,请进入积分墙页面重新打开,继续使用获得积分"), 5000));
		assertEquals(0, AdManager.getPoints(app));
		TextView open = OffersActivity.offerAdapter.getViewHolder(3).downloadButton;
		assertEquals("打开", open.getText().toString());
		// The button now says 打开, and opening from the list with the app kept in front is what
		// earns the 15 points.
		open.performClick();
		Host.setTopComponent(app, started().getComponent());
		assertTrue(Host.await(() -> ShadowToast.showedToast("恭喜您成功获取15积分!"), 5000));
		assertTrue(Host.await(() -> AdManager.getPoints(app) == 15, 5000));
	}

	@Test
	public void experienceOfferIsRewardedFromItsPage() throws Exception {
		wall();
		AdManager.setAdScoreListener(score -> calls.add("reward " + score));
		OffersActivity.offerAdapter.getViewHolder(2).downloadButton.performClick();
		// The page's script reaches the bridge under the name "winadsdk".
		JsBridge bridge = (JsBridge) shadowOf(((OfferWebDialog) DialogHolder.dialog).webView).getJavascriptInterface("winadsdk");
		bridge.requestReward();
		assertTrue(called("reward 20"));
		assertTrue(ShadowToast.showedToast("恭喜您成功获取20积分!"));
		assertEquals(20, AdManager.getPoints(app));
		assertTrue("no reminder for an experience", OfferDao.getAlarms(app).isEmpty());
		bridge.markRewarded();
		// A short wait so the button change can be posted to the list.
		Host.await(() -> false, 100);
		assertEquals("打开", OffersActivity.offerAdapter.getViewHolder(2).downloadButton.getText().toString());
	}

	@Test
	public void removedOfferAppGoesBackToInstallOrDownload() throws Exception {
		OffersActivity wall = wall();
		assertTrue(wall.getWindow().getDecorView().findViewWithTag("solretix_adListView") instanceof DesignListView);
		File apk = ApkDownloadTask.getDownloadFile("weather.apk");
		// The apk must exist before the removal: with it the row offers 安装 and keeps the download
		// record; without it the row goes back to 下载 and the record is dropped.
		apk.createNewFile();
		installWeather();
		assertTrue(weatherButton("打开"));
		Host.remove(app, "com.example.weather");
		assertTrue(weatherButton("安装"));
		assertEquals("104", OfferDao.getDownloadedAd(app, "com.example.weather").getUniqueKey());

		Host.install(app, "com.example.weather");
		assertTrue(weatherButton("打开"));
		apk.delete();
		Host.remove(app, "com.example.weather");
		assertTrue(weatherButton("下载"));
		assertNull(OfferDao.getDownloadedAd(app, "com.example.weather"));
	}

	private boolean weatherButton(String text) throws Exception {
		return Host.await(() -> {
			OfferViewHolder row = OffersActivity.offerAdapter.getViewHolder(3);
			// When the install button is visible it is the one shown in place of the download
			// button.
			TextView shown = row.installButton.getVisibility() == View.VISIBLE ? row.installButton : row.downloadButton;
			return text.equals(shown.getText().toString());
		}, 2000);
	}

	@Test
	public void pointsEntranceAndSpendingFollowTheServer() throws Exception {
		ShowEntranceListener entrance = new ShowEntranceListener() {
			public void Entrancedisplay() { calls.add("shown"); }
			public void EntranceHide() { calls.add("hidden"); }
		};
		SpendScoreListener spend = new SpendScoreListener() {
			public void ConsumptionSuccess(int spent) { calls.add("spent " + spent); }
			public void ConsumptionLose(String error) { calls.add("lost " + error); }
		};
		AdManager.queryScore(app, entrance);
		assertTrue(called("shown"));
		// With no points yet, the spend is refused with error 500002.
		AdManager.spendScore(app, 10, spend);
		assertTrue(called("lost 500002"));

		OfferItem star = new OfferItem();
		star.setUniqueKey("101");
		AdManager.requestScoreUpdate(app, 50, 2, true, star, null, null);
		assertTrue(Host.await(() -> AdManager.getPoints(app) == 50, 5000));
		AdManager.spendScore(app, 10, spend);
		assertTrue(called("spent 10"));
		// 50 granted minus 10 spent leaves 40.
		assertEquals(40, AdManager.getPoints(app));

		// With this publisher id the server's answer hides the entrance.
		OffersHelper.publisherId = "SOLRETIX-EMPTY";
		AdManager.queryScore(app, entrance);
		assertTrue(called("hidden"));
	}

	@Test
	public void bootSchedulesTheHourlyAlarmAndTheNotificationsIntentDownloadsAgain() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertTrue(Host.await(() -> alarms.peekNextScheduledAlarm() != null, 3000));
		// Boot schedules a repeating hourly alarm aimed at AlarmReceiver.
		assertEquals(AlarmManager.INTERVAL_HOUR, alarms.peekNextScheduledAlarm().interval);
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

		Intent redownload = new Intent("android.intent.action.offers.REDOWNLOAD").putExtra("pkName", app.getPackageName())
				.putExtra("Ad_id", "102").putExtra("url", "http://sdk.solretix.example/apk/happy_chess.apk").putExtra("appName", "快乐象棋");
		app.sendBroadcast(redownload);
		assertTrue(started().getData().getPath().endsWith("/happy_chess.apk"));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the redownload only shows the toast instead of starting the
		// download.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(redownload);
		assertTrue(Host.await(() -> ShadowToast.showedToast("未检测到网络，请连接后重试"), 3000));
	}

	@Test
	public void updateCheckPromptsThenDownloadsTheNewApk() throws Exception {
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		SolretixUtil.checkUpdate(host);
		assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("检测到有新版本1.1发布，当前版本1.0,是否更新？", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the prompt opens the 1.1 apk's URL.
		assertTrue(started().getData().getPath().endsWith("/host_1.1.apk"));

		// up to date: no prompt
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		// Runs synchronously on the test thread. With versionCode 2 installed no new dialog
		// appears, so the latest one is still the first prompt.
		new UpdateCheckThread(host).run();
		Host.await(() -> false, 200);
		assertEquals(prompt, ShadowDialog.getLatestDialog());
	}

	@Test
	public void locationIsStoredOnceADayAndReadBack() throws Exception {
		LocationHelper.refreshLocation(app);
		assertEquals("39.9087,116.3975", LocationHelper2.getLocation(app));
		Location moved = new Location(LocationManager.NETWORK_PROVIDER);
		moved.setLatitude(31.23);
		moved.setLongitude(121.47);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, moved);
		// A second refresh on the same day keeps the stored position and ignores the new one.
		LocationHelper.refreshLocation(app);
		assertEquals("39.9087,116.3975", LocationHelper2.getLocation(app));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("000000000000000");
		assertEquals("", LocationHelper2.getLocation(app));
	}

	@Test
	public void webDialogLoadsItsPageAndTheBridgeActs() throws Exception {
		wall();
		OffersActivity.offerAdapter.getViewHolder(2).downloadButton.performClick();
		OfferWebDialog dialog = (OfferWebDialog) DialogHolder.dialog;
		ShadowWebView web = shadowOf(dialog.webView);
		assertEquals("http://sdk.solretix.example/page/103.html", web.getLastLoadedUrl());
		// A link to another page loads inside the dialog's web view, while an .apk link is handed
		// to another activity.
		web.getWebViewClient().shouldOverrideUrlLoading(dialog.webView, "http://sdk.solretix.example/page/104.html");
		assertEquals("http://sdk.solretix.example/page/104.html", web.getLastLoadedUrl());
		web.getWebViewClient().shouldOverrideUrlLoading(dialog.webView, "http://sdk.solretix.example/apk/weather.apk");
		assertEquals("http://sdk.solretix.example/apk/weather.apk", started().getDataString());
		JsBridge bridge = (JsBridge) web.getJavascriptInterface("winadsdk");
		bridge.download("http://sdk.solretix.example/apk/page.apk");
		assertEquals("http://sdk.solretix.example/apk/page.apk", started().getDataString());
		ArrayList<View> back = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_TEXT);
		web.setCanGoBack(true);
		// When the web view can go back, 返回 goes back one page instead of closing the dialog.
		back.get(0).performClick();
		assertEquals(1, web.getGoBackInvocations());

		// a video plays over the screen, counting down, and its window goes at the end; one that cannot be opened goes at once
		String video = "http://sdk.solretix.example/video/103.mp4";
		// Robolectric's MediaInfo takes a 2000 ms duration and no preparation delay, so the
		// countdown reaches 1秒 and the overlay goes within the waits below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(2000, 0));
		int windows = WindowManagerGlobal.getInstance().getWindowViews().size();
		bridge.playVideo(video);
		assertTrue(Host.await(() -> WindowManagerGlobal.getInstance().getWindowViews().size() == windows + 1, 2000));
		View overlay = WindowManagerGlobal.getInstance().getWindowViews().get(windows);
		assertTrue(Host.await(() -> hasText(overlay, "1秒"), 3000));
		assertTrue(Host.await(() -> WindowManagerGlobal.getInstance().getWindowViews().size() == windows, 3000));
		// This URL has no registered media, so opening it fails and no overlay window stays.
		bridge.playVideo("http://sdk.solretix.example/video/none.mp4");
		Host.await(() -> false, 200);
		assertEquals(windows, WindowManagerGlobal.getInstance().getWindowViews().size());

		bridge.close();
		Host.await(() -> false, 100);
		assertFalse(dialog.isShowing());
	}

	/** The experience offer's page in the web dialog, and its bridge as the page's script calls it. */
	private JsBridge experienceBridge() throws Exception {
		wall();
		OffersActivity.offerAdapter.getViewHolder(2).downloadButton.performClick();
		return (JsBridge) shadowOf(((OfferWebDialog) DialogHolder.dialog).webView).getJavascriptInterface("winadsdk");
	}

	@Test
	public void videoThatCannotBeOpenedGoesAtOnceOnAPlayerThatRefusesCallsOutOfState() throws Exception {
		// as a device's player does: stop() before it was ever prepared is refused
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		JsBridge bridge = experienceBridge();
		int windows = WindowManagerGlobal.getInstance().getWindowViews().size();
		bridge.playVideo("http://sdk.solretix.example/video/none.mp4");
		Host.await(() -> false, 300);
		assertEquals(windows, WindowManagerGlobal.getInstance().getWindowViews().size());
	}

	@Test
	public void videoOnACarrierWapNetworkIsFetchedThroughTheCarrierProxy() throws Exception {
		JsBridge bridge = experienceBridge();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://10.0.0.172:80/video/103.mp4"), new ShadowMediaPlayer.MediaInfo(2000, 0));
		NetworkInfo cmwap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// newInstance leaves the type name unset, so it is written into the field directly.
		ReflectionHelpers.setField(cmwap, "mTypeName", "MOBILE");
		shadowOf(cmwap).setExtraInfo("cmwap");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(cmwap);
		int windows = WindowManagerGlobal.getInstance().getWindowViews().size();
		try {
			bridge.playVideo("http://sdk.solretix.example/video/103.mp4");
			assertTrue(Host.await(() -> WindowManagerGlobal.getInstance().getWindowViews().size() == windows + 1, 2000));
			View overlay = WindowManagerGlobal.getInstance().getWindowViews().get(windows);
			assertTrue(Host.await(() -> hasText(overlay, "1秒"), 3000));
			assertTrue(Host.await(() -> WindowManagerGlobal.getInstance().getWindowViews().size() == windows, 3000));
		} finally { // the carrier's proxy that the player set stays out of this JVM's other requests
			System.clearProperty("proxySet");
			System.clearProperty("proxyHost");
			System.clearProperty("proxyPort");
		}
	}

	private static boolean hasText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	/** A device's first request names it by its own Android id and language; the screen's size is in inches. */
	@Test
	public void requestsDescribeThisDevice() throws Exception {
		// Clearing both cached ids makes the request derive a fresh uuid from the Android id.
		OffersHelper.saveCachedValue(app, "androidid-key", "");
		OffersHelper.saveCachedValue(app, "uuid-key", "");
		Locale locale = Locale.getDefault();
		// The default locale is JVM-wide, so it is restored in the finally block.
		Locale.setDefault(Locale.TAIWAN);
		try {
			JSONObject request = new JSONObject(DesCipher.decryptBase64(AdManager.buildBalanceRequest(app), AdManager.decryptKey));
			// The int hashCode is widened to long for the comparison, so the uuid's high 64 bits
			// must equal it sign-extended.
			assertEquals("a1b2c3d4e5f60718".hashCode(), UUID.fromString(request.getString("uuid")).getMostSignificantBits());
			assertEquals("2", request.getString("lang"));
		} finally {
			Locale.setDefault(locale);
		}
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		// Pixels over densityDpi give inches: 480×800 at 240 dpi is 2 × 3.333, a 3.887 in
		// diagonal. The tolerance covers rounding in the returned string.
		assertEquals(Math.hypot((double) dm.widthPixels / dm.densityDpi, (double) dm.heightPixels / dm.densityDpi),
				Double.parseDouble(OffersHelper.getScreenDiagonal(app)), 0.001);
	}
}
