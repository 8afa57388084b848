package com.calnovia.wall.plaque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.calnovia.wall.sdk.WallState;
import com.calnovia.wall.sdk.YjfSDK;
import com.calnovia.wall.sdk.YjfSDKTest;
import com.calnovia.wall.sdk.view.DetailActivity;
import com.calnovia.wall.sdk.view.ScreensTest;
import com.calnovia.wall.sdk.view.WebActivity;
import com.calnovia.wall.sdk.widget.WallMessages;
import com.example.host.Host;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaqueSDKTest {
	private final List<String> results = YjfSDKTest.results;
	private Application app;
	private Activity host;
	private PlaqueSDK sdk;

	@Before
	public void setUp() throws Exception {
		app = YjfSDKTest.start();
		results.clear();
		// These static fields outlive a test, so the switch and preload status are reset each
		// time.
		PlaqueModel.isShowPlaque = true;
		PlaqueModel.preloadingStatus = 0;
		host = Robolectric.setupActivity(Activity.class);
		sdk = PlaqueSDK.getInstance(host, YjfSDKTest.notifier);
	}

	/** Preloads the vertical plaque and returns what the notifier got. */
	private String preload() throws Exception {
		results.clear();
		sdk.preloadingPlaque(YjfSDK.ADIMAGE_FLAG_PLAQUE_VERTICAL);
		// Preloading answers on another thread; only the first line is returned.
		assertTrue(Host.await(() -> !results.isEmpty(), 5000));
		return results.get(0);
	}

	private Dialog show() {
		results.clear();
		sdk.getPlaque(YjfSDK.ADIMAGE_FLAG_PLAQUE_VERTICAL);
		// getPlaque answers before returning, so no wait is needed here.
		assertEquals("[ok 5 1001 0 插屏加载成功!]", results.toString());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void plaquePreloadsTheNextAdShowsItAndCloses() throws Exception {
		YjfSDKTest.init(host, "", "");
		assertEquals("ok 5 1000 0 插屏预加载成功!", preload());
		Dialog dialog = show();
		assertTrue(dialog.isShowing());
		ImageView image = (ImageView) dialog.findViewById(123);
		assertEquals(280, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		image.performClick();
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName() + " 5", detail.getComponent().getClassName() + " " + detail.getIntExtra("adType", 0));
		new AdClickListener(ScreensTest.ad(101, 2), host).onClick(null);
		// A type-2 tap adds the download controls (5 children); a second tap removes two (5 → 3).
		assertEquals(5, PlaqueModel.plaqueRelative.getChildCount());
		new AdClickListener(ScreensTest.ad(101, 2), host).onClick(null);
		assertEquals(3, PlaqueModel.plaqueRelative.getChildCount());
		PlaqueModel.downButton.performClick();
		// The close notice is posted to the main looper; idling delivers it to results.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ok 5 1002 0 插屏关闭!", results.get(1));
		assertEquals("示例游戏" + WallMessages.downloadStartedMsg, ShadowToast.getTextOfLatestToast());

		// 下一个是GIF广告
		assertEquals("ok 5 1000 0 插屏预加载成功!", preload());
		dialog = show();
		assertNull(((ImageView) dialog.findViewById(123)).getDrawable());
		dialog.findViewById(123).performClick();
		assertEquals(WebActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertEquals(102, WallState.current.id.intValue());
		PlaqueModel.plaqueRelative.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("ok 5 1002 0 插屏关闭!", results.get(1));
		ShadowToast.reset();
		new AdClickListener(ScreensTest.ad(103, 3), host).onClick(null);
		assertEquals("示例游戏" + WallMessages.downloadStartedMsg, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void plaqueNeedsItsSwitchInitsFirstAndTellsOfNoNetworkAndAFailedLoad() throws Exception {
		sdk.preloadingPlaque(3);
		sdk.getPlaque(3);
		// Without the plaqueShow switch nothing is reported, not even a failure.
		assertTrue(results.isEmpty());

		// Writes the switch, uuid and sid straight into the SDK's prefs, as an init would.
		app.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE).edit()
				.putString("plaqueShow", "1").putString("uuid", "yjf-9").putString("sid", "s9").commit();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("failed 5 1005 网络异常,插屏预加载失败!", preload());
		shadowOf(cm).setActiveNetworkInfo(wifi);
		assertEquals("failed 5 1006 插屏预加载失败!", preload());
		sdk.getPlaque(3);
		sdk.getPlaque(3);
		// Codes in order: 1006 failed preload, 1004 on the first get, 1005 on the second get.
		assertEquals("[failed 5 1006 插屏预加载失败!, failed 5 1004 获取插屏数据失败!, failed 5 1005 插屏数据加载中...]", results.toString());

		// 没有uuid时先初始化
		app.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE).edit().remove("uuid").commit();
		assertEquals("ok 5 1000 0 插屏预加载成功!", preload());
		assertTrue(show().isShowing());
	}
}
