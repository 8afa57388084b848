package com.calnovia.wall.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnovia.wall.cache.AdCache;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;
import com.example.host.Host;
import com.example.standin.AdServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YjfSDKTest {
	/**
	 * Static and shared with the other test classes; each clears it before reading.
	 */
	public static final List<String> results = new ArrayList<String>();
	public static final UpdateScordNotifier notifier = new UpdateScordNotifier() {
		public void updateScoreSuccess(int type, int total, int added, String message) {
			// Success lines read "ok type total added message"; failures read "failed type code
			// message".
			results.add("ok " + type + " " + total + " " + added + " " + message);
		}

		public void updateScoreFailed(int type, int code, String message) {
			results.add("failed " + type + " " + code + " " + message);
		}
	};
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = start();
	}

	/** A fresh stand-in, a device as a phone has it, and no cached downloads. */
	public static Application start() throws Exception {
		// A fresh server start forgets every registration and session, which later tests rely on.
		AdServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Host.prepareDevice(app);
		AdCache.release();
		return app;
	}

	/** A handler that records the codes it gets. */
	public static Handler recorder(final List<Integer> codes) {
		return new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				codes.add(msg.what);
			}
		};
	}

	/** Runs init as the host does and returns what the notifier got. */
	public static String init(Context context, String appId, String appKey) throws Exception {
		results.clear();
		YjfSDK.getInstance(context, notifier).initInstance(appId, appKey, "", "");
		// Init answers asynchronously; the first notifier line is its result.
		assertTrue(Host.await(() -> !results.isEmpty(), 5000));
		return results.get(0);
	}

	@Test
	public void initRegistersTheDeviceKeepsSwitchesAndReusesTheUuid() throws Exception {
		// Type 0 is init; the first device registered gets uuid yjf-1.
		assertEquals("ok 0 0 0 设备已注册, uuid yjf-1", init(app, "", ""));
		SharedPreferences sp = app.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		// An empty appId falls back to yjf-demo-app.
		assertEquals("yjf-demo-app", WallState.appId);
		assertEquals("yjf-1 s1 1 vm1/scorewall.html 1 vm1/recommendwall.html 1", sp.getString("uuid", "") + " " + sp.getString("sid", "")
				+ " " + sp.getString("scoreShow", "") + " " + sp.getString("scoreUrl", "") + " " + sp.getString("recoShow", "")
				+ " " + sp.getString("recoUrl", "") + " " + sp.getString("plaqueShow", ""));
		assertEquals(3, WallState.downloadLimit);
		assertEquals("ok 0 0 0 欢迎回来, uuid yjf-1", init(app, "yjf-demo-app", "yjf-demo-key"));
		// A second init keeps the uuid but opens a new session, s1 → s2.
		assertEquals("s2", sp.getString("sid", ""));

		AdCache.entries.put("1", new com.calnovia.wall.sdk.download.AdCacheEntry(app, null));
		YjfSDK.getInstance(app, notifier).recordAppClose();
		// recordAppClose empties the download cache.
		assertTrue(AdCache.entries.isEmpty());
	}

	@Test
	public void initFailsForAnUnknownAppAnUnknownDeviceOrNoNetwork() throws Exception {
		assertEquals("failed 0 1001 应用未注册: other-app", init(app, "other-app", "yjf-demo-key"));
		init(app, "", "");
		AdServer.start();
		// After the restart the stored uuid is unknown, so init fails with 1002.
		assertEquals("failed 0 1002 未知设备, 缺少设备信息", init(app, "", ""));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("failed 0 400 初始化失败!", init(app, "", ""));
	}
}
