package com.calnovia.wall.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.YjfSDKTest;
import com.calnovia.wall.sdk.widget.WallInfo;
import com.calnovia.wall.sdk.widget.WallMessages;
import com.example.host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Screen tests for the wall, detail and web activities.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = YjfSDKTest.start();
		YjfSDKTest.init(app, "", "");
	}

	/**
	 * Builds an ad for the offered package that both test classes use. ad_url is the same for
	 * every id, and adType 1 sends gotoDetail to WebActivity.
	 */
	public static WallInfo ad(int id, int adType) {
		WallInfo info = new WallInfo();
		info.id = id;
		info.ad_type = adType;
		info.title = "示例游戏";
		info.packageName = "com.example.offered";
		info.resourceUrl = "http://sdk.adwall.example/EScore_Service/apk/offered.apk";
		info.fileName = "offered.apk";
		info.ad_url = "http://sdk.adwall.example/EScore_Service/ad/102.html";
		return info;
	}

	/**
	 * Collects the text of every TextView under view, depth first and in child order.
	 */
	private static List<String> texts(View view, List<String> out) {
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		// The instanceof test in the loop condition makes the loop run zero times for a view that
		// is not a group.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}

	@Test
	public void wallActivityLoadsTheUrlAndAnswersItsPage() throws Exception {
		Intent intent = new Intent(app, WallActivity.class).putExtra("url", "http://sdk.scorewall.example/EScore_Service/vm1/scorewall.html").putExtra("pageType", 1);
		WallActivity wall = Robolectric.buildActivity(WallActivity.class, intent).setup().get();
		ShadowWebView web = shadowOf(wall.webView);
		// The page URL gets uuid, sid and pageType appended, in that order, to the url extra.
		assertEquals("http://sdk.scorewall.example/EScore_Service/vm1/scorewall.html?uuid=yjf-1&sid=s1&pageType=1", web.getLastLoadedUrl());
		ViewGroup layout = (ViewGroup) wall.webView.getParent();
		// A LoadingView sits over the page at child index 1 until onPageFinished removes it.
		assertTrue(layout.getChildAt(1) instanceof LoadingView);
		web.getWebViewClient().onPageFinished(wall.webView, web.getLastLoadedUrl());
		assertEquals(1, layout.getChildCount());

		((AddLoadingInterface) web.getJavascriptInterface("addLoading")).addLoadingView(40);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(layout.getChildAt(1) instanceof LoadingView);
		((RemoveLoadingInterface) web.getJavascriptInterface("removeLoading")).removeLoadingView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, layout.getChildCount());

		((AdClickInterface) web.getJavascriptInterface("adClick")).clickOnAndroid("102", "1", "http://sdk.adwall.example/EScore_Service/ad/102.html", "", "", 0, 5, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WebActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
		assertEquals("http://sdk.adwall.example/EScore_Service/ad/102.html 1", WallState.current.ad_url + " " + WallState.current.page_type);

		((AdClickInterface) web.getJavascriptInterface("adClick")).clickOnAndroid("101", "0", "http://sdk.adwall.example/EScore_Service/apk/offered.apk", "com.example.offered", "", 600, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.example.offered" + WallMessages.downloadStartedMsg, ShadowToast.getTextOfLatestToast());
		assertEquals(1, com.calnovia.wall.cache.AdCache.entries.get("101").info.page_type);

		// Once the package is installed, openApp and a further click on the same ad both launch it
		// instead of downloading.
		Host.install(app, "com.example.offered");
		((OpenAppInterface) web.getJavascriptInterface("openApp")).openApp("com.example.offered");
		assertEquals("com.example.offered", shadowOf(wall).getNextStartedActivity().getPackage());
		((AdClickInterface) web.getJavascriptInterface("adClick")).clickOnAndroid("101", "0", "http://sdk.adwall.example/EScore_Service/apk/offered.apk", "com.example.offered", "", 600, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.example.offered", shadowOf(wall).getNextStartedActivity().getPackage());

		// A load error sets loadError and switches to the bundled web404 page.
		web.getWebViewClient().onReceivedError(wall.webView, -2, "offline", web.getLastLoadedUrl());
		assertTrue(wall.loadError);
		assertEquals("file:///android_asset/web404.html", web.getLastLoadedUrl());
		((BackActivityInterface) web.getJavascriptInterface("backActivity")).backToActivity();
		assertTrue(wall.isFinishing());
	}

	@Test
	public void detailActivityShowsTheAdsDetailStepsAndCloses() throws Exception {
		ArrayList<WallInfo> ads = new ArrayList<WallInfo>();
		ads.add(ad(101, 0));
		ads.add(ad(102, 0));
		Bundle extras = new Bundle();
		extras.putParcelable("wallInfo", ads.get(0));
		extras.putParcelableArrayList("wallInfos", ads);
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class).putExtras(extras)).setup().get();
		// The detail loads off the main thread; its texts are only there once loaded is true.
		assertTrue(Host.await(() -> detail.loaded, 5000));
		assertTrue(texts(detail.getWindow().getDecorView(), new ArrayList<String>()).containsAll(java.util.Arrays.asList("示例游戏", "游戏", "一款示例游戏", "下载", "下一个", "关闭")));

		((ViewGroup) detail.detailView.getContentView()).getChildAt(1).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(102, ((WallInfo) next.getParcelableExtra("wallInfo")).id.intValue());
		// Next passes the following ad and its index (1). On the last ad it only shows the end
		// toast.
		assertEquals(1, next.getIntExtra("adIndex", 0));
		((ViewGroup) detail.detailView.getContentView()).getChildAt(1).performClick();
		assertEquals("到底了!", ShadowToast.getTextOfLatestToast());
		((ViewGroup) detail.detailView.getContentView()).getChildAt(0).performClick();
		assertEquals("示例游戏" + WallMessages.downloadStartedMsg, ShadowToast.getTextOfLatestToast());
		((ViewGroup) detail.detailView.getContentView()).getChildAt(2).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void detailActivityWithoutAnAdAnUnknownAdOrNetworkCloses() throws Exception {
		// With no wallInfo extra the activity finishes at once. An unknown id (999) finishes it
		// after the failed load, and so does having no network.
		assertTrue(Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class)).setup().get().isFinishing());
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("wallInfo", ad(999, 0))).setup().get();
		assertTrue(Host.await(detail::isFinishing, 5000));
		assertEquals(WallMessages.DETAIL_LOAD_FAILED, ShadowToast.getTextOfLatestToast());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DetailActivity offline = Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("wallInfo", ad(101, 0))).setup().get();
		assertTrue(Host.await(offline::isFinishing, 5000));
	}

	@Test
	public void detailSdkLoadsTheDetailAndOpensTheRightScreen() throws Exception {
		final List<Integer> messages = new ArrayList<Integer>();
		Handler handler = YjfSDKTest.recorder(messages);
		DetailSDK sdk = DetailSDK.getInstance(app);
		sdk.initDetailInfo(app, ad(101, 0), handler);
		assertTrue(Host.await(() -> !messages.isEmpty(), 5000));
		// A loaded detail sends message 0; an unknown ad sends 1.
		assertEquals("[0] 一款示例游戏", messages + " " + sdk.getDetailInfo().detail_first);
		sdk.downloadAd();
		assertEquals("示例游戏" + WallMessages.downloadStartedMsg, ShadowToast.getTextOfLatestToast());

		messages.clear();
		sdk.initDetailInfo(app, ad(999, 0), handler);
		assertTrue(Host.await(() -> messages.contains(1), 5000));

		// gotoDetail needs a host activity. Its started intents are recorded on the application
		// shadow.
		Activity host = Robolectric.setupActivity(Activity.class);
		sdk = DetailSDK.getInstance(host);
		sdk.gotoDetail(host, DetailActivity.class, ad(101, 0));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(101, ((WallInfo) intent.getParcelableExtra("wallInfo")).id.intValue());
		// An ad of type 1 skips the detail and opens WebActivity, with the ad set as
		// WallState.current.
		sdk.gotoDetail(host, DetailActivity.class, ad(102, 1));
		assertEquals(WebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(102, WallState.current.id.intValue());
	}

	@Test
	public void webActivityShowsTheCurrentAdOrCloses() throws Exception {
		// WebActivity shows WallState.current. An empty ad_url, a null current ad or no network
		// each make it finish.
		WallState.current = ad(102, 1);
		WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://sdk.adwall.example/EScore_Service/ad/102.html", shadowOf(view).getLastLoadedUrl());
		WallState.current.ad_url = "";
		assertTrue(Robolectric.buildActivity(WebActivity.class).setup().get().isFinishing());
		WallState.current = null;
		assertTrue(Robolectric.buildActivity(WebActivity.class).setup().get().isFinishing());
		WallState.current = ad(102, 1);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(Robolectric.buildActivity(WebActivity.class).setup().get().isFinishing());
	}
}
