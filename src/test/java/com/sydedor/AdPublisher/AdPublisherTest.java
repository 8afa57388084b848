package com.sydedor.AdPublisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.example.host.Host;
import com.example.standin.AdServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdPublisherTest {
	private Application app;
	private final List<String> rewards = new ArrayList<String>();
	private final ReceiveNotifier notifier = (currency, received, total, orderId) -> rewards.add(currency + " " + received + " " + total + " " + orderId);

	@Before
	public void setUp() throws Exception {
		// The server must be up before the service is built so that its requests get answers.
		AdServer.start();
		app = RuntimeEnvironment.getApplication();
		Host.prepareDevice(app);
		// The receiver only passes on rewards whose app id matches "host-demo", the id the watch
		// broadcasts carry.
		app.registerReceiver(new ActivityAdsAppReceiver("host-demo", notifier), new IntentFilter("com.sydedor.AdPublish.ActivityAdsApp"));
	}

	private void watch(String pkg, String adId) {
		app.sendBroadcast(new Intent("com.sydedor.AdPublisher.WatchInstall")
				.putExtra("package_name", pkg).putExtra("app_id", "host-demo").putExtra("ad_id", adId));
	}

	@Test
	public void installOfWatchedAppIsRewardedAndTotalsAddUp() throws Exception {
		Robolectric.buildService(AdsService.class).create();
		watch("com.example.one", "1001");
		watch("com.example.two", "1002");
		// An install nobody asked to watch earns nothing, so the first reward belongs to
		// com.example.one.
		Host.install(app, "com.example.unwatched");
		Host.install(app, "com.example.one");
		assertTrue(Host.await(() -> rewards.size() == 1, 5000));
		Host.install(app, "com.example.two");
		assertTrue(Host.await(() -> rewards.size() == 2, 5000));
		assertEquals("金币 10.0 10.0 AP1", rewards.get(0));
		// Totals accumulate across rewards: 10.0 + 25.5 = 35.5.
		assertEquals("金币 25.5 35.5 AP2", rewards.get(1));
	}

	@Test
	public void refusedOrBrokenAnswerIsNotBroadcast() {
		AdsService service = Robolectric.buildService(AdsService.class).create().get();
		// A false flag, a missing flag and text that is not XML all return false and broadcast
		// nothing.
		assertFalse(service.handleServerResponse("<r><Success>false</Success><Message>unknown ad</Message></r>"));
		assertFalse(service.handleServerResponse("<r><Message>no flag</Message></r>"));
		assertFalse(service.handleServerResponse("not xml"));
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		assertTrue(service.handleServerResponse("<r><Success>true</Success><AppID>host-demo</AppID><ReceiveAmount>1</ReceiveAmount><TotalAmount>1</TotalAmount></r>"));
		assertEquals("com.sydedor.AdPublish.ActivityAdsApp", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void receiverIgnoresOtherAppsAndToleratesBadAmounts() throws Exception {
		ActivityAdsAppReceiver receiver = new ActivityAdsAppReceiver("host-demo", notifier);
		Intent other = new Intent("com.sydedor.AdPublish.ActivityAdsApp").putExtra("app_id", "other-app")
				.putExtra("receive_amount", "5").putExtra("total_amount", "5");
		receiver.onReceive(app, other);
		// The app id matches regardless of case, and an unreadable amount is passed on as 0.0.
		Intent bad = new Intent("com.sydedor.AdPublish.ActivityAdsApp").putExtra("app_id", "HOST-DEMO")
				.putExtra("currency_name", "金币").putExtra("receive_amount", "ten").putExtra("total_amount", "7")
				.putExtra("server_orderid", "X1");
		receiver.onReceive(app, bad);
		// An intent with no extras is ignored.
		receiver.onReceive(app, new Intent("com.sydedor.AdPublish.ActivityAdsApp"));
		assertTrue(Host.await(() -> !rewards.isEmpty(), 5000));
		// Of the three intents only the second is passed on.
		assertEquals("[金币 0.0 7.0 X1]", rewards.toString());
	}
}
