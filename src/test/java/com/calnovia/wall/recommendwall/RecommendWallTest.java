package com.calnovia.wall.recommendwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calnovia.wall.scorewall.ScoreWallTest;
import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.YjfSDKTest;
import com.calnovia.wall.sdk.view.WebActivity;
import com.calnovia.wall.sdk.widget.WallInfo;
import com.example.host.Host;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendWallTest {
	/**
	 * Expected as "url pageType": the recommend page with page type 1.
	 */
	private static final String URL = "http://api.adwall.example/EScore_Service/vm1/recommendwall.html 1";
	private Activity host;

	@Before
	public void setUp() throws Exception {
		YjfSDKTest.start();
		host = Robolectric.setupActivity(Activity.class);
	}

	@Test
	public void recommendWallOpensWithOrWithoutAnimationInitFirst() throws Exception {
		RecommendWallSDK wall = RecommendWallSDK.getInstance(host);
		wall.showRecommendWall();
		// recoShow is not set yet, so nothing starts.
		assertNull(shadowOf(host).getNextStartedActivity());
		ScoreWallTest.prefs(host).edit().putString("recoShow", "1").commit();
		wall.showRecommendWall();
		assertEquals(URL, ScoreWallTest.started(host));
		wall.showRecommendWall();
		assertEquals(URL, ScoreWallTest.started(host));

		wall.showYiJiHuaWall(android.R.anim.fade_in, 0, android.R.anim.fade_out);
		assertEquals(URL, ScoreWallTest.started(host));
		// The enter animation passed in becomes the pending transition.
		assertEquals(android.R.anim.fade_in, shadowOf(host).getPendingTransitionEnterAnimationResourceId());
		ScoreWallTest.prefs(host).edit().remove("uuid").commit();
		// Without a uuid the wall still opens, with the new enter animation.
		wall.showYiJiHuaWall(android.R.anim.slide_in_left, 0, android.R.anim.fade_out);
		assertEquals(URL, ScoreWallTest.started(host));
		assertEquals(android.R.anim.slide_in_left, shadowOf(host).getPendingTransitionEnterAnimationResourceId());

		ScoreWallTest.offline(host);
		wall.showRecommendWall();
		assertEquals("请检查您的网络！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badgeShowsOnTheButtonUntilTheWallIsOpenedThatDay() throws Exception {
		LinearLayout layout = new LinearLayout(host);
		Button gift = new Button(host);
		layout.addView(gift);
		host.setContentView(layout);
		RecommendWallSDK wall = RecommendWallSDK.getInstance(host);
		wall.showYiJiHuaNum(host, gift);
		ViewGroup frame = (ViewGroup) gift.getParent();
		// The badge sits beside the button in a new parent frame, at index 1.
		BadgeView badge = (BadgeView) frame.getChildAt(1);
		// The shown number lies between 5 and 9 inclusive.
		assertTrue(badge.isShown() && Integer.parseInt(badge.getText().toString()) >= 5 && Integer.parseInt(badge.getText().toString()) <= 9);

		wall.showYiJiHuaWall(0, 0, 0);
		assertTrue(!badge.isShown());
		// Opening the wall stores today's date in yyyy-MM-dd form, which hides the badge for the
		// rest of that day.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ScoreWallTest.prefs(host).getString("YJF_DATA", ""));
		wall.showYiJiHuaNum(host, gift);
		assertEquals(frame, gift.getParent());
		// A second call adds nothing: the frame keeps its two children.
		assertEquals(2, frame.getChildCount());
	}

	@Test
	public void recommendListLoadsItsPageAndOpensEachAdOrStaysEmpty() throws Exception {
		YjfSDKTest.init(host, "", "");
		final List<String> codes = new ArrayList<String>();
		RecommendAdListSDK list = RecommendAdListSDK.getInstance(host);
		list.onDestroy();
		list.getAdInitInfo(10, 1, ScoreWallTest.messages(codes));
		// what 4 with no message marks a loaded page.
		assertTrue(Host.await(() -> codes.contains("4 null"), 5000));
		List ads = list.getAdList();
		WallInfo web = (WallInfo) ads.get(1);
		// Both ads arrive on one page: ids 101 and 102, page_type 1, page count 1.
		assertEquals("101 102 1 1", ((WallInfo) ads.get(0)).id + " " + web.id + " " + web.page_type + " " + list.getPageCount());

		list.gotoDetail(web);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(102, ((WallInfo) detail.getParcelableExtra("wallInfo")).id.intValue());
		assertEquals(1, detail.getIntExtra("adIndex", -1));
		list.downloadAd(web);
		assertEquals(WebActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertEquals(web, WallState.current);

		list.onDestroy();
		ScoreWallTest.prefs(host).edit().remove("sid").commit();
		list.getAdInitInfo(10, 1, ScoreWallTest.messages(codes));
		ScoreWallTest.offline(host);
		list.getAdInitInfo(10, 1, ScoreWallTest.messages(codes));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// Without a sid, and then offline, neither load adds a message; only the earlier "4 null"
		// remains.
		assertEquals("[4 null]", codes.toString());
		assertNull(list.getAdList());
	}
}
