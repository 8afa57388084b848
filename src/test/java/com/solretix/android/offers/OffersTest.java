package com.solretix.android.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.host.Host;
import com.example.standin.AdServer;
import com.solretix.android.offers.parameter.SpendScoreListener;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * PostedNotifications keeps every notification posted, even after it is cancelled. The download
 * tests rely on this.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PostedNotifications.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OffersTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = freshDevice();
	}

	/** A fresh stand-in and device, with the statics that the SDK keeps between screens cleared. */
	static Application freshDevice() throws Exception {
		AdServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Host.prepareDevice(app);
		// the SDK keeps these statics between screens; each test is a fresh device
		Field db = OfferDao.class.getDeclaredField("dbHelper");
		db.setAccessible(true);
		db.set(null, null);
		OffersActivity.offerAdapter = null;
		OffersActivity.offers.clear();
		OffersHelper.publisherId = null;
		// Download bookkeeping is static and keyed by offer id, so it would leak into the next
		// test.
		ApkDownloadTask.activeDownloads.clear();
		ApkDownloadTask.downloadSuccess.clear();
		return app;
	}

	/**
	 * Sets the wall as the host's top activity. With a count above 0 it waits until that many
	 * offers are in; with 0 it returns at once for the error cases.
	 */
	private ActivityController<OffersActivity> open(int offers) throws Exception {
		ActivityController<OffersActivity> wall = Robolectric.buildActivity(OffersActivity.class).setup();
		Host.setTopActivity(wall.get());
		if (offers > 0) {
			assertTrue(Host.await(() -> OffersActivity.offers.size() == offers, 5000));
		}
		return wall;
	}

	private static String text(View root, String tag) {
		return ((TextView) root.findViewWithTag(tag)).getText().toString();
	}

	/**
	 * A row click opens the offer dialog; row is passed as both position and id.
	 */
	private static View dialogView(OffersActivity wall, int row, String tag) {
		wall.onItemClick(null, null, row, row);
		return wall.dialog.getWindow().getDecorView().findViewWithTag(tag);
	}

	private boolean toastShown(String text) throws Exception {
		return Host.await(() -> ShadowToast.showedToast(text), 5000);
	}

	/** An app installed from the wall on an earlier day, now on the sign-in list. */
	private void signInEntry(OfferItem offer, int signedIn) {
		offer.setMaxPoints(signedIn);
		OfferDao.insertSignIn(app, offer);
		String yesterday = DesCipher.encrypt(String.valueOf(System.currentTimeMillis() - 86400000L), "offers_solretix.db");
		OfferDao.getInstance(app).openDatabase().execSQL("UPDATE sign_in_table SET lastsignintime=? WHERE id=?",
				new Object[] { yesterday, DesCipher.encrypt(offer.getUniqueKey(), "offers_solretix.db") });
	}

	@Test
	public void wallShowsTheOffersPageByPageAndKeepsThem() throws Exception {
		OfferDao.insertInstalledPackage(app, new InstalledPackage());
		View wall = open(4).get().getWindow().getDecorView();
		// All four offers fit on one page, so the footer already shows the end.
		assertEquals("已到达末尾", text(wall, "solretix_footview_TextView"));
		assertEquals("0", text(wall, "solretix_userScore_TextView"));
		assertEquals("我的积分", text(wall, "solretix_myScorelabe_TextView"));
		OfferViewHolder row = OffersActivity.offerAdapter.getViewHolder(0);
		assertEquals("星际塔防", row.name.getText().toString());
		assertEquals("策略塔防，百关挑战", row.description.getText().toString());
		assertEquals("50积分", row.score.getText().toString());
		assertEquals("下载", row.downloadButton.getText().toString());
		// The install button stays hidden until the APK is downloaded.
		assertEquals(View.GONE, row.installButton.getVisibility());
		// Row 2 is a page offer, so its button reads "体验" instead of "下载".
		assertEquals("体验", OffersActivity.offerAdapter.getViewHolder(2).downloadButton.getText().toString());
		// fresh offers are saved: once downloaded, the store finds 101 by its package
		OfferDao.updateAdStatus(app, "101", "DOWNLOADED");
		assertEquals("星际塔防", OfferDao.getDownloadedAd(app, "com.example.offered").getOfferKey());
		// the wall uploaded the installed list but keeps it; an upload that clears empties it
		assertEquals(1, OfferDao.getInstalledPackages(app).size());
		// Runs the upload on this thread. With true it empties the stored installed list.
		new UploadThread(app, OfferDao.getInstalledPackages(app), true).run();
		assertTrue(OfferDao.getInstalledPackages(app).isEmpty());
	}

	@Test
	public void wallShowsWhyItHasNoOffersAndRetries() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network the wall shows the error text. Tapping it after the network returns
		// loads the four offers.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<OffersActivity> wall = open(0);
		assertEquals("无网络，请连接后重试", OffersActivity.errorText.getText().toString());
		Host.prepareDevice(app);
		OffersActivity.errorText.performClick();
		assertTrue(Host.await(() -> OffersActivity.offers.size() == 4, 5000));
		assertEquals(View.GONE, OffersActivity.errorLayout.getVisibility());
		wall.destroy();

		// This publisher gets an empty list, which shows the "all installed" text. An unknown
		// publisher gets the plain reload text.
		OffersHelper.publisherId = "SOLRETIX-EMPTY";
		wall = open(0);
		assertTrue(Host.await(() -> OffersActivity.errorText.getText().toString().contains("应用都被您安装完了"), 5000));
		wall.destroy();

		OffersHelper.publisherId = "UNKNOWN";
		wall = open(0);
		assertTrue(Host.await(() -> "点击重新加载列表".equals(OffersActivity.errorText.getText().toString()), 5000));
		wall.destroy();

		// on an emulator the wall asks the test endpoint, which answers under the test key
		OffersHelper.publisherId = null;
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("000000000000000");
		open(4);
	}

	@Test
	public void rowDialogDownloadsTheApkThenInstallsAndOpensIt() throws Exception {
		OffersActivity wall = open(4).get();
		View download = dialogView(wall, 0, "dialog_downLoad");
		assertEquals("安装成功—>应用自动打开—>试玩30秒获取积分", text(wall.dialog.getWindow().getDecorView(), "addoffers_explain"));
		assertEquals("安装后可签到3天，每天10积分", text(wall.dialog.getWindow().getDecorView(), "dialog_siginPrompt"));
		assertEquals("下载", ((TextView) download).getText().toString());
		download.performClick();
		// Download closes the dialog at once; the APK arrives in the background.
		assertFalse(wall.dialog.isShowing());
		OfferItem offer = (OfferItem) OffersActivity.offers.get(0);
		assertTrue(Host.await(() -> "DOWNLOADED".equals(offer.getInstallStatus()), 5000));
		// The progress notification is posted and then cancelled when the download ends. Only
		// PostedNotifications still sees it.
		assertTrue(Host.PostedNotifications.all().stream().anyMatch(n -> "星际塔防".equals(String.valueOf(
				n.extras.getCharSequence(Notification.EXTRA_TITLE))) && "正在下载应用".equals(String.valueOf(n.tickerText))));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		Intent prompt = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", prompt.getType());
		assertTrue(prompt.getData().getPath().endsWith("/star_defense.apk"));

		// Once downloaded, the row shows its install button and the dialog button turns to "安装",
		// which reopens the same APK.
		assertTrue(Host.await(() -> OffersActivity.offerAdapter.getViewHolder(0).installButton.isShown(), 3000));
		View install = dialogView(wall, 0, "dialog_downLoad");
		assertEquals("安装", ((TextView) install).getText().toString());
		install.performClick();
		assertEquals(prompt.getData(), shadowOf(app).getNextStartedActivity().getData());

		// installed: the app opens, goes on the sign-in list, and leaving it early gets the message
		Host.install(app, "com.example.offered");
		assertTrue(Host.await(() -> !OfferDao.getSignInList(app).isEmpty(), 3000));
		assertEquals("星际塔防", OfferDao.getSignInList(app).get(0).getOfferKey());
		assertEquals("com.example.offered", shadowOf(app).getNextStartedActivity().getPackage());
		// The app was opened and left before 30 s, so no points are given.
		assertTrue(toastShown("星际塔防使用时间不足30秒,无法为您增加积分,请进入积分墙页面重新打开,继续使用获得积分"));
		// Marks 101 installed, so the row and dialog offer "打开".
		OffersActivity.refreshInstalled(app, "101", "com.example.offered");
		assertTrue(Host.await(() -> "打开".equals(OffersActivity.offerAdapter.getViewHolder(0).downloadButton.getText().toString()), 3000));
		View open = dialogView(wall, 0, "dialog_downLoad");
		assertEquals("打开", ((TextView) open).getText().toString());
		open.performClick();
		assertEquals("com.example.offered", shadowOf(app).getNextStartedActivity().getPackage());

		// a page offer (count 1) opens in the web dialog
		View page = dialogView(wall, 2, "dialog_downLoad");
		assertEquals("体验", ((TextView) page).getText().toString());
		page.performClick();
		assertTrue(DialogHolder.dialog.isShowing());
		assertEquals("http://sdk.solretix.example/page/103.html",
				shadowOf(((OfferWebDialog) DialogHolder.dialog).webView).getLastLoadedUrl());
	}

	@Test
	public void downloadIsRefusedOrFailsAsTheWallSays() throws Exception {
		OffersActivity wall = open(4).get();
		OfferItem chess = (OfferItem) OffersActivity.offers.get(1);
		TextView button = OffersActivity.offerAdapter.getViewHolder(1).downloadButton;
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		button.performClick();
		assertTrue(toastShown("未检测到网络，请连接后重试"));
		Host.prepareDevice(app);

		// An app with a sign-in still open today blocks new downloads until its entry is deleted.
		signInEntry((OfferItem) OffersActivity.offers.get(3), 0);
		button.performClick();
		assertTrue(toastShown("您今天还有可签到的软件没有签到，请签到后再进行下载"));
		assertFalse(OffersActivity.signinButton.isEnabled());
		OfferDao.deleteSignIn(app, "104");

		// Points the chess download at an image address, which is not an APK, so the download
		// fails.
		chess.setRewardUnit("http://sdk.solretix.example/img/happy_chess.png");
		button.performClick();
		assertTrue(toastShown("[快乐象棋]下载失败"));
		// A failed download is recorded as false, keeps the offer NOT_INSTALLED and leaves its
		// notification. No install prompt is shown.
		assertFalse(ApkDownloadTask.downloadSuccess.get("102"));
		assertEquals("NOT_INSTALLED", chess.getInstallStatus());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("正在下载应用", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void signInTabSignsInOncePerDayAndDropsFinishedApps() throws Exception {
		OffersActivity wall = open(4).get();
		// Offer 0 starts with 0 sign-ins. Offer 3 starts with 1, so its next sign-in is its last.
		signInEntry((OfferItem) OffersActivity.offers.get(0), 0);
		signInEntry((OfferItem) OffersActivity.offers.get(3), 1);
		OffersActivity.signinButton.performClick();
		ListView list = (ListView) wall.getWindow().getDecorView().findViewWithTag("solretix_adListView_sign");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, OffersActivity.signAdapter.getCount());
		View star = OffersActivity.signAdapter.getView(0, null, list).findViewWithTag("offer_adDownloadBtn");
		assertTrue(star.isEnabled());
		star.performClick();
		assertTrue(toastShown("签到成功获得10积分，您还可以在明天再次签到获得积分！"));
		View wallView = wall.getWindow().getDecorView();
		// 10 for the first sign-in; 10 + 5 = 15 after the second.
		assertEquals("10", text(wallView, "solretix_userScore_TextView"));
		assertFalse(OffersActivity.signAdapter.getView(0, null, list).findViewWithTag("offer_adDownloadBtn").isEnabled());

		// the weather app's last sign-in: it leaves the list, and all are signed in today
		OffersActivity.signAdapter.getView(1, null, list).findViewWithTag("offer_adDownloadBtn").performClick();
		assertTrue(toastShown("签到完成，可以下载新的应用"));
		assertTrue(ShadowToast.showedToast("签到成功获得5积分！"));
		assertEquals("15", text(wallView, "solretix_userScore_TextView"));
		assertEquals(1, OfferDao.getSignInList(app).size());
		assertFalse(OffersActivity.downloadButton.isEnabled());

		// a second sign-in the same day: the server refuses it and the app stays
		star.performClick();
		assertTrue(toastShown("今天已经签到过了，明天再来吧"));
		assertEquals(1, OfferDao.getSignInList(app).size());
		assertEquals("15", text(wallView, "solretix_userScore_TextView"));
	}

	@Test
	public void offerWhoseIconAddressEndsWithoutADotShowsTheDefaultIcon() throws Exception {
		OffersActivity wall = open(4).get();
		((OfferItem) OffersActivity.offers.get(0)).setRewardText("http://sdk.solretix.example/img/star");
		OffersActivity.offerAdapter.notifyDataSetChanged();
		// Only a 300 ms pause to let the icon load; the result is ignored.
		Host.await(() -> false, 300);
		ImageView icon = (ImageView) dialogView(wall, 0, "dialog_image");
		assertTrue(wall.dialog.isShowing());
		assertNotNull(icon.getDrawable());
	}

	private static OfferItem offer(String id, String pkg) {
		OfferItem offer = new OfferItem();
		offer.setUniqueKey(id);
		offer.setVersionName(pkg);
		offer.setInstallStatus("NOT_INSTALLED");
		return offer;
	}

	@Test
	public void nextPageDropsOnlyTheOfferWhosePackageTheWallListsTwice() throws Exception {
		OffersActivity wall = open(4).get();
		// Both twins on one page stay. 204 on the next page repeats a package already listed and
		// is dropped, giving 4 + 2 + 1 = 7 with 203 at index 6.
		wall.onResult(new ArrayList<>(Arrays.asList(offer("201", "com.example.twin"), offer("202", "com.example.twin"))), false, 0, "");
		wall.onResult(new ArrayList<>(Arrays.asList(offer("203", "com.example.other"), offer("204", "com.example.twin"))), false, -1, "");
		assertEquals(7, OffersActivity.offers.size());
		assertEquals("203", ((OfferItem) OffersActivity.offers.get(6)).getUniqueKey());
	}

	@Test
	public void downloadResumedFromAServerThatSendsTheWholeFileGivesTheWholeApk() throws Exception {
		// Half the APK is left as a partial file. The server sends the whole file, and the result
		// must be the APK's length, not half plus whole.
		byte[] apk = Files.readAllBytes(new File(System.getProperty("project.dir", "."), "target/stub.apk").toPath());
		File part = ApkDownloadTask.getDownloadFile("star_defense.apk");
		Files.write(part.toPath(), Arrays.copyOf(apk, apk.length / 2));
		OffersActivity wall = open(4).get();
		dialogView(wall, 0, "dialog_downLoad").performClick();
		OfferItem offer = (OfferItem) OffersActivity.offers.get(0);
		assertTrue(Host.await(() -> "DOWNLOADED".equals(offer.getInstallStatus()), 5000));
		assertEquals(apk.length, part.length());
	}

	@Test
	public void helpPageShowsTheServersExplanation() throws Exception {
		FeedBackInfo help = Robolectric.buildActivity(FeedBackInfo.class).setup().get();
		View page = help.getWindow().getDecorView();
		assertEquals("积分赠送说明", text(page, "solretix_feedback_TextView"));
		assertTrue(Host.await(() -> text(page, "content_list").startsWith("1. 在积分墙下载并安装应用"), 5000));
		// The explanation comes as four lines.
		assertEquals(4, text(page, "content_list").split("\n").length);
		assertEquals(View.VISIBLE, page.findViewWithTag("content_logo").getVisibility());
	}

	/** Apps on the sign-in list, read back from the store, compare as equally installed. */
	@Test
	public void signInAppsCompareAsEquallyInstalled() throws Exception {
		for (String id : new String[] { "101", "104" }) {
			OfferItem offer = new OfferItem();
			offer.setUniqueKey(id);
			OfferDao.insertSignIn(app, offer);
		}
		List<OfferItem> apps = OfferDao.getSignInList(app);
		// Compared both ways, so the order of the two never matters.
		assertEquals(0, apps.get(0).compareTo(apps.get(1)));
		assertEquals(0, apps.get(1).compareTo(apps.get(0)));
	}

	/** Values stored under groups with Chinese names that share a first character stay apart. */
	@Test
	public void secureValuesOfChineseGroupsStayApart() throws Exception {
		// Both group names begin with the same character; writing "积分B" must not overwrite "积分A".
		OffersHelper.putSecureString(app, "积分A", "score", "1");
		OffersHelper.putSecureString(app, "积分B", "score", "2");
		assertEquals("1", OffersHelper.getSecureString(app, "积分A", "score"));
	}

	/** When the server does not answer, a sign-in shows its failure and a spend tells its listener. */
	@Test
	public void signInAndSpendingWithoutAnAnswerSayTheyFailed() throws Exception {
		OffersActivity wall = open(4).get();
		signInEntry((OfferItem) OffersActivity.offers.get(0), 0);
		OffersActivity.signinButton.performClick();
		ListView list = (ListView) wall.getWindow().getDecorView().findViewWithTag("solretix_adListView_sign");
		// With the proxy port at 1 the server gives no answer. The 20 s wait covers the request
		// timeouts.
		System.setProperty("http.proxyPort", "1");
		List<String> lost = new ArrayList<String>();
		AdManager.spendScore(app, 10, new SpendScoreListener() {
			public void ConsumptionSuccess(int spent) { lost.add("spent " + spent); }
			public void ConsumptionLose(String error) { lost.add(error); }
		});
		OffersActivity.signAdapter.getView(0, null, list).findViewWithTag("offer_adDownloadBtn").performClick();
		assertTrue(Host.await(() -> ShadowToast.showedToast("网络连接错误，请稍后重试"), 20000));
		assertTrue(Host.await(() -> lost.contains("网络连接错误，请稍后重试"), 2000));
	}
}
