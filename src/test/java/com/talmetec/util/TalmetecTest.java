package com.talmetec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.example.host.Host;
import com.example.standin.AdServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Each test starts from a new AdServer, so the rewards, totals and scores kept by its routes never
 * carry over from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class TalmetecTest
{
    private Application app;
    /**
     * JUnit builds a new instance for every test, so this list starts empty in each one. The tests
     * assert the order in which callbacks arrive.
     */
    private final List<String> answers = new ArrayList<String>();

    @Before
    public void setUp() throws Exception
    {
        // This must run first. Besides giving fresh route state, it points http.proxyPort at the
        // new server, which undoes the port 1 that two tests set.
        AdServer.start();
        app = RuntimeEnvironment.getApplication();
        Host.prepareDevice(app);
    }

    /**
     * Returns only after the first request has finished and the balance text has been filled in.
     */
    private BctqwvNativeActivity wall() throws Exception
    {
        final BctqwvNativeActivity wall = Robolectric.buildActivity(BctqwvNativeActivity.class).setup().get();
        assertTrue(Host.await(() -> !wall.requesting && wall.moneyText.length() > 0, 5000));
        return wall;
    }

    private void scrollToEnd(BctqwvNativeActivity wall) throws Exception
    {
        PagingScrollListener scroll = new PagingScrollListener(wall);
        // In AbsListView terms this is first visible row 0 with 5 of 5 rows visible, so the last
        // row is on screen. The idle state comes after it.
        scroll.onScroll(wall.listView, 0, 5, 5);
        scroll.onScrollStateChanged(wall.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Host.await(() -> !wall.requesting, 5000));
    }

    /**
     * Takes started intents off the queue until one whose text contains the component. Any other
     * intent taken meanwhile is dropped, not put back. Matching on toString lets the apk MIME type
     * serve as well as a package name.
     */
    private Intent started(String component) throws Exception
    {
        // An array is used because the lambda may only capture an effectively final local.
        Intent[] found = new Intent[1];
        assertTrue(Host.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            found[0] = next != null && next.toString().contains(component) ? next : found[0];
            return found[0] != null;
        }, 5000));
        return found[0];
    }

    private void install(String adId) throws Exception
    {
        assertEquals(0, Bctqwv.call(app, "install", "&ad_id=" + adId).getInt("code"));
    }

    @Test
    public void wallLoadsPagesOnOpensRowsAndSwitchesTabs() throws Exception
    {
        BctqwvNativeActivity wall = wall();
        assertEquals("装应用换金币", wall.titleText.getText().toString());
        assertEquals("0", wall.moneyText.getText().toString());
        assertEquals(4, wall.items.size());
        assertTrue(Host.await(() -> wall.progressText.getVisibility() == View.GONE, 5000));
        // Two more pages bring the list from 4 to 10 items, and the third scroll finds no more.
        scrollToEnd(wall);
        scrollToEnd(wall);
        assertEquals(10, wall.items.size());
        // U+FFFD is the replacement character left where bytes failed to decode, so none may
        // appear in the items.
        assertFalse(wall.items.toString().contains("\uFFFD"));
        assertEquals("天气通", ((HashMap) wall.items.get(1)).get("name"));
        scrollToEnd(wall);
        assertEquals("已经加载全部数据..", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, wall.footerEndText.getVisibility());

        View row = wall.adapter.getView(0, null, wall.listView);
        wall.listView.performItemClick(row, 0, 0);
        Intent detail = started("BctqwvNativeDetailActivity");
        assertEquals("示例应用", detail.getStringExtra("name"));
        assertEquals("2.6万人", detail.getStringExtra("all_down_count"));
        assertEquals("com.example.offered", AppUtils.jsonToMap(detail.getStringExtra("ad_map")).get("pack_name"));
        // Position 10 lies past the last of the 10 items (0 to 9) and must start nothing.
        wall.listView.performItemClick(row, 10, 10);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once this package is installed, its row starts the app itself instead of the detail
        // page.
        Host.install(app, "com.example.weather");
        wall.listView.performItemClick(row, 1, 1);
        assertEquals("com.example.weather", started("com.example.weather").getPackage());

        new NaviClickListener(wall).onClick(null);
        AlertDialog navi = (AlertDialog) ShadowDialog.getLatestDialog();
        navi.getListView().performItemClick(null, 1, 1);
        assertTrue(Host.await(() -> wall.deepEmptyPanel.getVisibility() == View.VISIBLE, 5000));
        assertEquals("深度任务列表为空", wall.deepEmptyTitle.getText().toString());
        assertEquals(View.GONE, wall.deepRefreshButton.getVisibility());
    }

    @Test
    public void detailPlaysPreviewDownloadsInstallsOpensAndRewards() throws Exception
    {
        BctqwvNativeActivity wall = wall();
        wall.listView.performItemClick(wall.adapter.getView(0, null, wall.listView), 0, 0);
        Intent intent = started("BctqwvNativeDetailActivity");
        String video = intent.getStringExtra("ad_video");
        // Registered before the detail activity is built, which sets this source. The media is
        // 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        BctqwvNativeDetailActivity detail = Robolectric.buildActivity(BctqwvNativeDetailActivity.class, intent).setup().get();
        // The preview SurfaceView is the first child of the preview image's parent.
        SurfaceView surface = (SurfaceView) ((FrameLayout) detail.previewImage.getParent()).getChildAt(0);
        // The test calls surfaceCreated on every callback itself before it waits for the play
        // button.
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(holder);
        assertTrue(Host.await(() -> detail.playButton.getVisibility() == View.VISIBLE, 5000));
        detail.playButton.performClick();
        assertTrue(detail.mediaPlayer.isPlaying());
        assertEquals(View.INVISIBLE, detail.previewImage.getVisibility());

        new ActionClickListener(detail).onClick(null);
        Intent install = started("application/vnd.android.package-archive");
        assertTrue(new File(install.getData().getPath()).length() > 0);
        Host.install(app, "com.example.offered");
        assertEquals("com.example.offered", started("com.example.offered").getPackage());
        // The reward raises the balance from the 0 seen on opening to 50.
        assertTrue(Host.await(() -> wall.moneyText.getText().toString().equals("50"), 5000));
        assertTrue(Host.await(() -> !wall.requesting && !"示例应用".equals(((HashMap) wall.items.get(0)).get("name")), 5000));

        wall.switchTab();
        assertTrue(Host.await(() -> wall.deepItems.size() == 1, 5000));
        assertEquals("2", ((HashMap) wall.deepItems.get(0)).get("number"));
        wall.deepListView.performItemClick(null, 0, 0);
        assertEquals("com.example.offered", started("com.example.offered").getPackage());
        // An empty list must leave the deep adapter with no rows.
        new DeepListListener(wall).gALS(new ArrayList());
        assertEquals(0, wall.deepAdapter.getCount());
        new FinishClickListener(detail).onClick(null);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void failedDownloadAndRefusedRewardAreReported() throws Exception
    {
        BctqwvNativeActivity wall = wall();
        ClickRouter router = ClickRouter.getInstance(wall);
        router.rewardListener = new GMListener()
        {
            public void gMF(String e) { answers.add("gMF " + e); }
            public void gMS(long total) { answers.add("gMS " + total); }
        };
        HashMap<String, String> item = (HashMap<String, String>) wall.items.get(1);
        HashMap<String, String> broken = new HashMap<String, String>(item);
        broken.put("down_url", "http://sdk.talmetec.example/api/nothing");
        router.handleClick(wall, broken);
        assertTrue(Host.await(() -> "下载失败,请重试".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Installing before the click means the later install is answered with a refusal rather
        // than a reward.
        install(item.get("app_id"));
        router.handleClick(wall, item);
        started("application/vnd.android.package-archive");
        Host.install(app, item.get("pack_name"));
        // Exactly one answer is expected, so the failed download above must not have reached the
        // listener.
        assertTrue(Host.await(() -> answers.size() == 1, 5000));
        assertEquals("gMF 已领取过该应用的奖励", answers.get(0));
    }

    @Test
    public void wallShowsFailureAndFinishedForToday() throws Exception
    {
        // With the proxy on port 1 the requests fail, which gives the failure texts asserted
        // below.
        System.setProperty("http.proxyPort", "1");
        // The stored balance must still show when the server cannot be reached.
        AppUtils.putPref(app, "moneyNumber", "42");
        BctqwvNativeActivity wall = Robolectric.buildActivity(BctqwvNativeActivity.class).setup().get();
        assertTrue(Host.await(() -> !wall.requesting, 5000));
        assertEquals("暂时无数据，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, wall.emptyView.getVisibility());
        assertEquals(View.VISIBLE, wall.refreshButton.getVisibility());
        assertEquals("42", wall.moneyText.getText().toString());
        wall.switchTab();
        assertTrue(Host.await(() -> wall.deepEmptyPanel.getVisibility() == View.VISIBLE, 5000));
        assertEquals("网络不给力,请重试", wall.deepEmptyMessage.getText().toString());
        assertEquals(View.VISIBLE, wall.deepRefreshButton.getVisibility());

        // Points the proxy at a working server again before the next requests.
        AdServer.start();
        // Ten ads, tm101 to tm110, are installed so that the refreshed list reports the day as
        // finished.
        for (int id = 101; id <= 110; id++)
            install("tm" + id);
        wall.refresh();
        assertTrue(Host.await(() -> !wall.requesting, 5000));
        assertEquals("任务汇总列表为空", wall.emptyTitle.getText().toString());
        assertEquals("当日任务已全部完成,请第二天再来吧", wall.emptyMessage.getText().toString());
        assertEquals(View.GONE, wall.listView.getVisibility());
        assertEquals(View.GONE, wall.refreshButton.getVisibility());
    }

    @Test
    public void moneyCallsChangeTheBalanceAndOverspendingFails() throws Exception
    {
        MoneyListener money = new MoneyListener();
        // Each await takes the running total of answers, so the next call starts only after the
        // previous one has answered and the order is fixed. Spending 3 from 0 fails and giving 0
        // is refused, then 0 + 5 = 5 and 5 - 3 = 2.
        MoneyManager.spendMoney(app, 3, money);
        money.await(1);
        MoneyManager.giveMoney(app, 0, money);
        money.await(2);
        MoneyManager.giveMoney(app, 5, money);
        money.await(3);
        MoneyManager.spendMoney(app, 3, money);
        money.await(4);
        MoneyManager.setTotalMoney(app, 20, money);
        money.await(5);
        MoneyManager.setTotalMoney(app, 7, money);
        money.await(6);
        // Setting the same total a second time is still answered.
        MoneyManager.setTotalMoney(app, 7, money);
        money.await(7);
        // From here on the server is unreachable, so the total cannot be fetched.
        System.setProperty("http.proxyPort", "1");
        MoneyManager.getTotalMoney(app, money);
        money.await(8);
        assertEquals("[fail 余额不足,当前余额0, fail 金额无效: 0, 5, 2, 金币 20, 金币 7, 金币 7, fail 网络不给力,请重试]",
                answers.toString());
    }

    private class MoneyListener implements GMListener, SMListener, STMListener, GTMListener
    {
        public void gMF(String e) { answers.add("fail " + e); }
        public void gMS(long total) { answers.add("" + total); }
        public void sMF(String e) { answers.add("fail " + e); }
        public void sMS(long total) { answers.add("" + total); }
        public void sTMF(String e) { answers.add("fail " + e); }
        public void sTMS(String name, long total) { answers.add(name + " " + total); }
        public void gTMF(String e) { answers.add("fail " + e); }
        public void gTMS(String name, long total) { answers.add(name + " " + total); }

        /**
         * count is the number of answers so far in the test, not the number for one call.
         */
        void await(int count) throws Exception
        {
            assertTrue(Host.await(() -> answers.size() == count, 5000));
        }
    }
}
