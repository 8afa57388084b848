package com.jallanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.example.host.Host;
import com.example.host.HostActivity;
import com.example.host.PostingWebView;
import com.example.standin.AdServer;
import com.jallanex.receiver.AppStatusReceiver;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class MijiConnectTest
{
  /**
   * An APK that the server serves; install and checkin download from it.
   */
  static final String APK = "http://sdk.miji.example/apk/offered.apk";
  private Application app;
  private Activity activity;
  /**
   * Both notifiers write into this one queue. Each helper polls one entry for up to 5 s and gets
   * null on a timeout.
   */
  private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
  private final MijiNotifier pointsNotifier = new MijiNotifier()
  {
    public void getUpdatePoints(String unit, int points) { results.add(points + " " + unit); }
    public void getUpdatePointsFailed(String error) { results.add(error); }
  };
  private final MijiSpendPointsNotifier spendNotifier = new MijiSpendPointsNotifier()
  {
    public void getSpendPointsResponse(String unit, int points) { results.add(points + " " + unit); }
    public void getSpendPointsResponseFailed(String error) { results.add(error); }
  };

  @Before
  public void setUp() throws Exception
  {
    AdServer.start();
    // Set before every connect, so each test talks to sdk.miji.example.
    System.setProperty("miji.endpoint", "http://sdk.miji.example/api/");
    System.setProperty("miji.base_url", "http://sdk.miji.example/");
    app = RuntimeEnvironment.getApplication();
    Host.prepareDevice(app);
    // This set is static and would carry a package over from an earlier test, which would change
    // the install toasts.
    DownloadTask.downloadingPackages.clear();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  // Connects and waits until the installed-app scan that follows the connect has run
  private void connect() throws Exception
  {
    MijiConnect.requestConnect(activity);
    assertTrue(Host.await(() -> app.getSharedPreferences("miji_local", 0).contains("apps"), 5000));
  }

  private String points() throws Exception
  {
    MijiConnect.getInstance().getPoints(pointsNotifier);
    return results.poll(5, TimeUnit.SECONDS);
  }

  private String spend(int amount) throws Exception
  {
    MijiConnect.getInstance().spendPoints(amount, spendNotifier);
    return results.poll(5, TimeUnit.SECONDS);
  }

  // Reports reach the server from their own threads: asks for the points until they are as expected
  private boolean pointsBecome(String expected) throws Exception
  {
    // Up to 50 tries, 100 ms apart, and each poll may wait 5 s on top.
    for (int i = 0; i < 50; i++)
    {
      if (expected.equals(points()))
        return true;
      Thread.sleep(100);
    }
    return false;
  }

  private OffersJavaScriptInterface openOffers() throws Exception
  {
    connect();
    MijiConnect.getInstance().showOffers();
    Intent intent = shadowOf(app).getNextStartedActivity();
    MJCOffersWebView offers = Robolectric.buildActivity(MJCOffersWebView.class, intent).setup().get();
    assertTrue(Host.await(() -> offers.ready, 5000));
    // The offers page calls back into the activity through the interface named "Methods".
    return (OffersJavaScriptInterface)shadowOf(offers.webView).getJavascriptInterface("Methods");
  }

  private String page(OffersJavaScriptInterface methods)
  {
    // The offers page is set with loadDataWithBaseURL, so its HTML is read from there.
    return shadowOf(methods.activity.webView).getLastLoadDataWithBaseURL().data;
  }

  private Intent nextStarted() throws Exception
  {
    Intent[] started = new Intent[1];
    assertTrue(Host.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 5000));
    return started[0];
  }

  @Test
  public void connectScansInstalledAppsAndOpensTheAccount() throws Exception
  {
    Host.install(app, "com.example.offered");
    MijiConnect.requestConnect(activity);
    // A normal device shows no warning dialog on connect.
    assertNull(ShadowDialog.getLatestDialog());
    assertTrue(Host.await(() -> app.getSharedPreferences("miji_local", 0).getString("apps", "").contains("\"com.example.offered\""), 5000));
    // A new account opens with 25.
    assertEquals("25 金币", points());
  }

  @Test
  public void connectRefusalsAndProcessLimitWarning() throws Exception
  {
    MijiConnect.requestConnect(activity, "no-such-key", "test");
    // A refused connect is reported through getUpdatePointsFailed as err, etype and msg.
    assertEquals("err:101, etype:auth, msg:unknown app key: no-such-key", points());
    // With always-finish-activities on, connect warns with a dialog.
    Settings.Global.putInt(app.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
    MijiConnect.requestConnect(activity);
    assertEquals("提示", shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).getTitle());
    ConnectManager connected = ConnectManager.getInstance();
    // With AppStatusReceiver gone from the manifest, a further connect keeps the existing
    // ConnectManager.
    shadowOf(app.getPackageManager()).removeReceiver(new ComponentName(app, AppStatusReceiver.class));
    MijiConnect.requestConnect(activity);
    assertSame(connected, ConnectManager.getInstance());
  }

  @Test
  public void spendLowersTheBalanceAndFailsAboveIt() throws Exception
  {
    connect();
    assertEquals("25 金币", points());
    assertEquals("15 金币", spend(10));
    // 20 is above the balance of 15; the spend fails and the balance stays.
    assertEquals("err:104, etype:points, msg:积分不足: 余额 15 金币, 需要 20", spend(20));
    // A negative amount gets no callback within 300 ms and changes nothing.
    MijiConnect.getInstance().spendPoints(-1, spendNotifier);
    assertNull(results.poll(300, TimeUnit.MILLISECONDS));
    assertEquals("15 金币", points());
  }

  @Test
  public void installFromTheOffersPageIsReportedOnceInstalled() throws Exception
  {
    OffersJavaScriptInterface methods = openOffers();
    // 8 is View.GONE: the progress bar is hidden once the page is ready.
    assertEquals(8, methods.activity.progressBar.getVisibility());
    assertTrue(page(methods).contains("余额 25 金币"));
    methods.install(1, "示例应用", "com.example.offered", APK);
    assertEquals("开始下裁,请稍后...", ShadowToast.getTextOfLatestToast());
    // A second install of a package that is still downloading gets the "already downloading" toast
    // instead of starting again.
    methods.install(1, "示例应用", "com.example.offered", APK);
    assertEquals("正在下裁,请稍后...", ShadowToast.getTextOfLatestToast());
    Intent prompt = nextStarted();
    assertEquals("application/vnd.android.package-archive", prompt.getType());
    Host.install(app, "com.example.offered");
    // After the install the page is rebuilt with an open action for offer 1.
    assertTrue(Host.await(() -> page(methods).contains("Methods.open(1,"), 5000));
    // 25 + 50 for the reported install.
    assertTrue(pointsBecome("75 金币"));
    methods.install(1, "示例应用", "com.example.offered", APK);
    assertEquals("本机已安装此应用...", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void openAndCheckinLaunchInstalledAppsElseRecordTheOfferUntilInstalled() throws Exception
  {
    OffersJavaScriptInterface methods = openOffers();
    Host.install(app, "com.example.offered");
    // Checkin on an installed app launches it and is reported: 25 + 5 = 30.
    methods.checkin(1, "示例应用", "com.example.offered", APK);
    assertEquals("com.example.offered", nextStarted().getPackage());
    assertTrue(pointsBecome("30 金币"));
    // The download address is not served, so the download fails. The failure notification uses the
    // offer id (2).
    methods.open(2, "示例阅读", "com.example.reader", "http://sdk.miji.example/none");
    NotificationManager notifications = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertTrue(Host.await(() -> !DownloadTask.downloadingPackages.contains("com.example.reader"), 5000));
    Notification failed = shadowOf(notifications).getNotification(2);
    assertEquals("示例阅读 下载失败", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    methods.open(2, "示例阅读", "com.example.reader", "http://sdk.miji.example/apk/reader.apk");
    nextStarted();
    Host.install(app, "com.example.reader");
    // Installing the recorded offer clears its notification and is reported: 30 + 30 = 60.
    assertTrue(Host.await(() -> shadowOf(notifications).getNotification(2) == null, 5000));
    assertTrue(pointsBecome("60 金币"));
    methods.release();
    assertTrue(methods.activity.isFinishing());
  }

  @Test
  public void offersOpenTheClassSetForThem() throws Exception
  {
    connect();
    // showOffers starts the class set here. A name with no class behind it falls back to
    // MJCOffersWebView.
    MijiConnect.setOffersClassName(HostActivity.class.getName());
    MijiConnect.getInstance().showOffers();
    assertEquals(HostActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    MijiConnect.setOffersClassName("com.example.NoSuchView");
    MijiConnect.getInstance().showOffers();
    assertEquals(MJCOffersWebView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }
}
