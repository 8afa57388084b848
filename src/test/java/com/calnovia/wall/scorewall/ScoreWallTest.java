package com.calnovia.wall.scorewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.YjfSDKTest;
import com.calnovia.wall.sdk.download.DownloadController;
import com.calnovia.wall.sdk.view.ScreensTest;
import com.calnovia.wall.sdk.view.WebActivity;
import com.calnovia.wall.sdk.widget.WallInfo;
import com.calnovia.wall.sdk.widget.WallMessages;
import com.example.host.Host;
import com.example.standin.AdServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoreWallTest {
	private Activity host;

	@Before
	public void setUp() throws Exception {
		YjfSDKTest.start();
		host = Robolectric.setupActivity(Activity.class);
	}

	public static SharedPreferences prefs(Context context) {
		// The SDK's preferences file; tests write switches and session values here directly.
		return context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
	}

	public static void offline(Context context) {
		// A null active network makes the SDK treat the device as offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The next activity the host starts, as "url pageType". */
	public static String started(Activity host) throws Exception {
		// A one-element array lets the lambda keep the intent it polled.
		final Intent[] next = new Intent[1];
		assertTrue(Host.await(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null, 5000));
		return next[0].getStringExtra("url") + " " + next[0].getIntExtra("pageType", -1);
	}

	private static String answer(Runnable call) throws Exception {
		YjfSDKTest.results.clear();
		call.run();
		// Waits for the first notifier line; later lines are ignored.
		assertTrue(Host.await(() -> !YjfSDKTest.results.isEmpty(), 5000));
		return YjfSDKTest.results.get(0);
	}

	@Test
	public void scoreWallOpensOnceTheServerSwitchesItOnInitFirst() throws Exception {
		ScoreWallSDK wall = ScoreWallSDK.getInstance(host);
		wall.showScoreWall();
		assertNull(shadowOf(host).getNextStartedActivity());
		prefs(host).edit().putString("scoreShow", "1").commit();
		wall.showScoreWall();
		assertEquals("http://sdk.scorewall.example/EScore_Service/vm1/scorewall.html 0", started(host));
		// The first open ran init, which stored uuid yjf-1.
		assertEquals("yjf-1", prefs(host).getString("uuid", ""));
		wall.showScoreWall();
		assertEquals("http://sdk.scorewall.example/EScore_Service/vm1/scorewall.html 0", started(host));
		offline(host);
		wall.showScoreWall();
		assertEquals("请检查您的网络！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scoreIsQueriedAndSpentAtTheServer() throws Exception {
		final ScoreWallSDK wall = ScoreWallSDK.getInstance(host);
		assertEquals("ok 1 0 0 当前积分 0", answer(() -> wall.getScore(host, YjfSDKTest.notifier)));
		// Spending 5 from 0 fails with 4002.
		assertEquals("failed 2 4002 积分不足, 当前积分 0", answer(() -> wall.consumeScore(host, YjfSDKTest.notifier, 5)));
		DownloadController.getInstance().setUpdateNotifier(null);
		DownloadController.getInstance().claimAward(host, ScreensTest.ad(101, 0));
		// The claim added 20: spending 5 leaves 15, and added reports -5.
		assertEquals("ok 2 15 -5 消耗 5积分, 剩余 15", answer(() -> wall.consumeScore(host, YjfSDKTest.notifier, 5)));
		assertEquals("ok 1 15 0 当前积分 15", answer(() -> wall.getScore(host, YjfSDKTest.notifier)));
		// Zero is rejected with 4001 before any spend.
		assertEquals("failed 2 4001 消耗积分数错误: 0", answer(() -> wall.consumeScore(host, YjfSDKTest.notifier, 0)));

		AdServer.start();
		// A restarted server no longer knows the session, so the query fails with 1003.
		assertEquals("failed 1 1003 会话无效, 请重新初始化", answer(() -> wall.getScore(host, YjfSDKTest.notifier)));
		offline(host);
		assertEquals("failed 1 400 查询失败!", answer(() -> wall.getScore(host, YjfSDKTest.notifier)));
		prefs(host).edit().remove("uuid").commit();
		assertEquals("failed 2 400 消耗失败!", answer(() -> wall.consumeScore(host, YjfSDKTest.notifier, 5)));
	}

	/** A handler that records each message as "what message". */
	public static Handler messages(final List<String> out) {
		return new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// A missing message prints as "null", e.g. "4 null".
				out.add(msg.what + " " + msg.getData().getString("message"));
			}
		};
	}

	@Test
	public void scoreListLoadsPagesAndOpensEachAd() throws Exception {
		YjfSDKTest.init(host, "", "");
		final List<String> codes = new ArrayList<String>();
		ScoreAdListSDK list = ScoreAdListSDK.getInstance(host);
		list.onDestroy();
		list.getAdInitInfo(1, 1, messages(codes));
		assertTrue(Host.await(() -> codes.contains("4 null"), 5000));
		assertEquals(1, list.getAdList().size());
		// Page size 1: page 1 holds one ad out of two pages.
		assertEquals(2, list.getPageCount());
		list.getAdInitInfo(1, 2, messages(codes));
		// Page 2 is appended, so the list then holds both ads.
		assertTrue(Host.await(() -> codes.size() == 2, 5000));
		List ads = list.getAdList();
		WallInfo web = (WallInfo) ads.get(1);
		assertEquals("101 102 示例活动 0", ((WallInfo) ads.get(0)).id + " " + web.id + " " + web.title + " " + web.page_type);

		codes.clear(); // past the last page: no new ads, no error
		list.getAdInitInfo(1, 3, messages(codes));
		assertTrue(Host.await(() -> !codes.isEmpty(), 5000));
		// Idling delivers any late message before the list of codes is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[4 null]", codes.toString());

		list.gotoDetail(web);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(102, ((WallInfo) detail.getParcelableExtra("wallInfo")).id.intValue());
		// The detail screen receives the whole list (2 ads) and the ad's index (1).
		assertEquals("2 1", detail.getParcelableArrayListExtra("wallInfos").size() + " " + detail.getIntExtra("adIndex", -1));
		list.downloadAd(web);
		assertEquals(WebActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertEquals(web, WallState.current);
		list.downloadAd((WallInfo) ads.get(0));
		assertEquals("示例游戏" + WallMessages.downloadStartedMsg, ShadowToast.getTextOfLatestToast());
		assertTrue(Host.await(() -> shadowOf(host).getNextStartedActivity() != null, 5000)); // the install prompt
	}

	@Test
	public void scoreListReportsAMissingSessionOrNoNetwork() throws Exception {
		final List<String> codes = new ArrayList<String>();
		ScoreAdListSDK list = ScoreAdListSDK.getInstance(host);
		list.onDestroy();
		list.getAdInitInfo(10, 1, messages(codes));
		assertTrue(Host.await(() -> !codes.isEmpty(), 5000));
		offline(host);
		list.getAdInitInfo(10, 1, messages(codes));
		assertTrue(Host.await(() -> codes.size() == 2, 5000));
		shadowOf(Looper.getMainLooper()).idle();
		// what 6 carries the error text: first the missing session, then no network.
		assertEquals("[6 会话无效, 请重新初始化, 6 您还没有联网]", codes.toString());
		assertNull(list.getAdList());
	}
}
