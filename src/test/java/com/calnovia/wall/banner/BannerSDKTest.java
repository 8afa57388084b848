package com.calnovia.wall.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.YjfSDKTest;
import com.calnovia.wall.sdk.util.DeviceUtil;
import com.calnovia.wall.sdk.view.BannerView;
import com.calnovia.wall.sdk.view.DetailActivity;
import com.calnovia.wall.sdk.view.ScreensTest;
import com.calnovia.wall.sdk.view.WebActivity;
import com.calnovia.wall.sdk.widget.WallMessages;
import com.example.host.Host;
import com.example.host.HostActivity;
import com.example.standin.AdServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BannerSDKTest {
	private final List<String> results = YjfSDKTest.results;
	private HostActivity host;
	private BannerSDK sdk;

	@Before
	public void setUp() throws Exception {
		YjfSDKTest.start();
		// results is a static list shared by all test classes, so it is emptied before each test.
		results.clear();
		host = Robolectric.setupActivity(HostActivity.class);
		// Loading requires host to be the top activity; the last test checks that match directly.
		Host.setTopActivity(host);
		sdk = BannerSDK.getInstance(host, YjfSDKTest.notifier);
	}

	@After
	public void stopRefreshing() {
		// Bumping threadCount stops the banner's refresh loop so it does not keep adding to
		// results after the test. The same bump appears mid-test before the view is reused.
		BannerLoader.threadCount++;
	}

	/** The banner's loads that succeeded so far. */
	private int shown() {
		// Notifier lines read "ok type total added message"; here type 4, total 0 and added 0 mark
		// one successful banner load.
		return Collections.frequency(results, "ok 4 0 0 banner加载成功!");
	}

	/** Taps the banner's image and returns the screen it started. */
	private Intent tap(BannerView view) {
		((RelativeLayout) view.getChildAt(0)).getChildAt(0).performClick();
		// Returns null if the tap started nothing; each call consumes the started intent.
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void bannerInitsFirstShowsTheNextAdOnTopAndOpensItsScreen() throws Exception {
		BannerView view = sdk.getBanner();
		sdk.showBanner(view);
		assertTrue(Host.await(() -> shown() == 1 && view.getChildAt(0) instanceof RelativeLayout, 5000));
		assertEquals("yjf-1", DeviceUtil.getUuid(host));
		assertNotNull(((ImageView) ((RelativeLayout) view.getChildAt(0)).getChildAt(0)).getDrawable());
		assertNotNull(view.getInAnimation());
		Intent detail = tap(view);
		// adType 4 is passed to the detail screen; a 0 here would mean the extra was missing.
		assertEquals(DetailActivity.class.getName() + " 4", detail.getComponent().getClassName() + " " + detail.getIntExtra("adType", 0));

		// 广告的间隔(5秒)后刷新为下一个广告
		View first = view.getChildAt(0);
		// The 8 s wait leaves margin over the 5 s refresh interval.
		assertTrue(Host.await(() -> shown() == 2 && view.getChildAt(0) != first, 8000));
		assertEquals(WebActivity.class.getName(), tap(view).getComponent().getClassName());
		// Opening the web ad records it as WallState.current.
		assertEquals(102, WallState.current.id.intValue());

		assertTrue(BannerLoader.isTopActivityMatched(host));
		Host.setTopActivity(Robolectric.setupActivity(Activity.class));
		assertFalse(BannerLoader.isTopActivityMatched(host));
	}

	@Test
	public void bannerTapDownloadsOrShowsTheDownloadButtonByAdType() throws Exception {
		BannerView view = sdk.getBanner();
		sdk.showBanner(view);
		assertTrue(Host.await(() -> view.getChildAt(0) instanceof RelativeLayout, 5000));
		RelativeLayout layout = (RelativeLayout) view.getChildAt(0);
		new BannerButtonClickListener(ScreensTest.ad(101, 2), host, layout).onClick(null);
		// A type-2 tap adds two children to the layout (1 → 3); a second tap removes them (3 → 1).
		assertEquals(3, layout.getChildCount());
		assertEquals(View.VISIBLE, BannerLoader.downloadButton.getVisibility());
		new BannerButtonClickListener(ScreensTest.ad(101, 2), host, layout).onClick(null);
		assertEquals(1, layout.getChildCount());
		BannerLoader.downloadButton.performClick();
		assertEquals("示例游戏" + WallMessages.downloadStartedMsg, ShadowToast.getTextOfLatestToast());

		// Clearing the last toast keeps the next check from passing on the old one.
		ShadowToast.reset();
		new BannerButtonClickListener(ScreensTest.ad(103, 3), host, layout).onClick(null);
		assertEquals("示例游戏" + WallMessages.downloadStartedMsg, ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = Host.DeviceClock.class)
	public void aFailedRoundWaitsTheRefreshInterval() throws Exception {
		YjfSDKTest.init(host, "", "");
		BannerView view = sdk.getBanner();
		// 读不到运行中的任务: 顶层页面的检查抛出异常
		shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		results.clear();
		sdk.showBanner(view);
		// After a fixed 1 s, exactly one failure means the loader waited instead of retrying at
		// once.
		Thread.sleep(1000);
		// Copied first so counting does not iterate a list a loader thread may still add to.
		assertEquals(1, Collections.frequency(new ArrayList<String>(results), "failed 4 0 获取图片失败!"));
	}

	@Test
	public void bannerTellsOfAFailedInitNoNetworkNoDataAndNoImage() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		BannerView view = sdk.getBanner();
		sdk.showBanner(view);
		assertTrue(Host.await(() -> results.contains("failed 4 0 获取图片失败!"), 5000));
		// Stops the loop started by showBanner before loadAndShowBanner is called directly.
		BannerLoader.threadCount++;

		shadowOf(cm).setActiveNetworkInfo(wifi);
		YjfSDKTest.init(host, "", "");
		final ProxySelector standIn = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// 图片取不到: 指向无人监听的端口
				return uri.getPath().contains("/img/") ? Arrays.asList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)))
						: standIn.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			BannerLoader.loadAndShowBanner(host, view, 0);
		} finally {
			ProxySelector.setDefault(standIn);
		}
		shadowOf(cm).setActiveNetworkInfo(null);
		BannerLoader.loadAndShowBanner(host, view, 0);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// Restarting the server drops the earlier init, so the third load gets no data.
		AdServer.start();
		BannerLoader.loadAndShowBanner(host, view, 0);
		// subList skips the failure from the first show; the three direct loads report code 400 in
		// call order: image, network, data.
		assertEquals(Arrays.asList("failed 4 400 获取图片失败!", "failed 4 400 网络异常!", "failed 4 400 获取数据失败!"), results.subList(1, results.size()));
	}
}
