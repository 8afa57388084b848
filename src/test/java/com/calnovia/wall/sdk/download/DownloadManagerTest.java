package com.calnovia.wall.sdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.YjfSDK;
import com.calnovia.wall.sdk.YjfSDKTest;
import com.calnovia.wall.sdk.view.ScreensTest;
import com.calnovia.wall.sdk.widget.WallInfo;
import com.calnovia.wall.sdk.widget.WallMessages;
import com.example.host.Host;
import com.example.standin.AdServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs DownloadManager against the local AdServer. Message codes 2 and 10 and the ad states 2 and
 * 3 are the values this SDK reports, as the assertions show.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	private Application app;
	/**
	 * Collects the message codes that DownloadManager sends through handler. The tests wait for
	 * codes such as 2 and 10 to arrive here.
	 */
	private final List<Integer> messages = new ArrayList<Integer>();
	private final Handler handler = YjfSDKTest.recorder(messages);

	@Before
	public void setUp() throws Exception {
		app = YjfSDKTest.start();
		YjfSDKTest.init(app, "", "");
	}

	/**
	 * Waits up to 5 s for the next started activity and fails the test if none comes. Each call
	 * takes that intent off the queue, so two prompts need two calls.
	 */
	private Intent installPrompt() throws Exception {
		final Intent[] started = new Intent[1];
		// A lambda cannot assign a local, so the one-element array carries out the intent it saw.
		assertTrue(Host.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 5000));
		return started[0];
	}

	@Test
	public void downloadPausesShowsTheInstallPromptAndIsAwardedOnInstall() throws Exception {
		WallInfo info = ScreensTest.ad(101, 0);
		assertTrue(DownloadManager.withHandler(handler).handleDownloadClick(app, info));
		assertEquals(info, AdCache.entries.get("101").info);
		assertEquals("示例游戏" + WallMessages.downloadStartedMsg, ShadowToast.getTextOfLatestToast());
		Intent prompt = installPrompt();
		assertEquals("application/vnd.android.package-archive", prompt.getType());
		File apk = new File(prompt.getData().getPath());
		assertTrue(apk.length() > 0);
		assertEquals(apk.getPath(), info.downloadInfo.dirPath + "offered.apk");
		// State 2 follows a finished download, and it also follows a paused one, as the later
		// checks show.
		assertEquals(2, info.state);

		// A finished download stays cached, so a second click is refused until the app is
		// installed.
		assertFalse("a finished download stays cached until installed", DownloadManager.withHandler(handler).handleDownloadClick(app, info));

		// Releasing the cache lets startDownloadThread begin the same ad again, with a fresh
		// progress notification.
		AdCache.release();
		DownloadManager.startDownloadThread(app, info, false);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Host.await(() -> shadowOf(nm).getAllNotifications().size() == 1, 5000));
		Notification progress = shadowOf(nm).getAllNotifications().get(0);
		// Title and text are joined by one space; progress starts at 0.
		assertEquals("示例游戏 " + WallMessages.progressPrefix + "0", progress.extras.get(Notification.EXTRA_TITLE) + " " + progress.extras.get(Notification.EXTRA_TEXT));
		messages.clear();
		// Tapping the progress notification pauses the download. The cache entry and the
		// notification go, and code 2 is sent.
		progress.contentIntent.send();
		assertTrue(Host.await(() -> AdCache.entries.isEmpty() && shadowOf(nm).getAllNotifications().isEmpty() && messages.contains(2), 5000));
		assertEquals(2, info.state);

		assertTrue(DownloadManager.withHandler(handler).handleDownloadClick(app, info));
		installPrompt();
		// Registers the notifier, so the award for the install is recorded in YjfSDKTest.results.
		YjfSDK.getInstance(app, YjfSDKTest.notifier);
		YjfSDKTest.results.clear();
		Host.install(app, "com.example.offered");
		assertTrue(Host.await(() -> !YjfSDKTest.results.isEmpty() && messages.contains(10), 5000));
		assertEquals("ok 3 20 20 下载奖励 +20积分", YjfSDKTest.results.get(0));
		assertEquals(3, info.state);
		assertNull(AdCache.entries.get("101"));

		// Puts 101 back as installed but not yet awarded. The server has already paid it, so a
		// sign-in by package is refused.
		info.state = 2;
		AdCache.entries.put("101", new AdCacheEntry(app, info));
		YjfSDKTest.results.clear();
		DownloadManager.instance.signInByPackage(app, "com.example.offered");
		assertTrue(Host.await(() -> !YjfSDKTest.results.isEmpty(), 5000));
		assertEquals("failed 3 3002 已领取过奖励: 101", YjfSDKTest.results.get(0));
	}

	@Test
	public void clearingTheNotificationPausesTheDownload() throws Exception {
		// Slows the server between APK parts, so the notification can be cleared before the file
		// is complete.
		AdServer.apkPartPauseMs = 700;
		WallInfo info = ScreensTest.ad(101, 0);
		assertTrue(DownloadManager.withHandler(handler).handleDownloadClick(app, info));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Host.await(() -> shadowOf(nm).getAllNotifications().size() == 1, 5000));
		Notification progress = shadowOf(nm).getAllNotifications().get(0);
		assertTrue(Host.await(() -> info.downloadInfo.fileSize > 0, 5000)); // its first part is in
		nm.cancelAll();
		// Removing the notification does not send its delete intent here, so the swipe is
		// completed by hand.
		progress.deleteIntent.send();
		assertTrue(Host.await(() -> AdCache.entries.isEmpty() && messages.contains(2), 5000));
		// the download ends early (its second message 2): its file goes, no install prompt, no notification comes back
		assertTrue(Host.await(() -> Collections.frequency(messages, 2) == 2, 5000));
		assertTrue(Host.await(() -> !new File(info.downloadInfo.dirPath + info.fileName).exists(), 2000));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertEquals(2, info.state);
	}

	@Test
	public void aCoopDownloadTheQueueRefusesAndAPauseOfAnUncachedIdLeaveTheAdAsItIs() throws Exception {
		WallInfo info = ScreensTest.ad(101, 0); // its download is not prepared: the queue refuses it
		assertFalse(DownloadManager.withHandlerAndCoopInfo(handler, "1", null).downloadWithCoop(app, info));
		assertTrue(DownloadManager.withHandler(handler).handleDownloadClick(app, info));
		assertEquals("示例游戏" + WallMessages.downloadStartedMsg, ShadowToast.getTextOfLatestToast());
		// Pausing an id that is not in the cache (102) leaves download 101 running, so its install
		// prompt still comes.
		DownloadManager.instance.pauseDownload(102);
		installPrompt();
	}

	@Test
	public void downloadIsRefusedWhileDownloadingWithoutNetworkOrForAMissingFile() throws Exception {
		WallInfo info = ScreensTest.ad(101, 0);
		// State 1 means the ad is downloading; the click is refused and the toast says so.
		info.state = 1;
		assertFalse(DownloadManager.withHandler(handler).handleDownloadClick(app, info));
		assertEquals(WallMessages.downloadingMsg, ShadowToast.getTextOfLatestToast());

		WallInfo missing = ScreensTest.ad(103, 0);
		// The server does not serve this address. The click is accepted, but the ad ends in state
		// 2 with no file and no prompt.
		missing.resourceUrl = "http://sdk.adwall.example/EScore_Service/missing";
		assertTrue(DownloadManager.withHandler(handler).handleDownloadClick(app, missing));
		assertTrue(Host.await(() -> missing.state == 2, 5000));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(new File(missing.downloadInfo.dirPath + missing.fileName).exists());

		// With no active network the click is refused before any download starts.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		info.state = 0;
		assertFalse(DownloadManager.withHandler(handler).handleDownloadClick(app, info));
		assertEquals("当前网络不可用, 请检查网络!", ShadowToast.getTextOfLatestToast());
	}
}
