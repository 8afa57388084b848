/*
 * The example host app's screen: one button for each host call into the SDKs, a slot for a banner,
 * and a log where every callback that the host receives is appended.
 */
package com.example.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallanex.MijiConnect;
import com.jallanex.MijiNotifier;
import com.jallanex.MijiSpendPointsNotifier;
import com.calnovia.wall.banner.BannerSDK;
import com.calnovia.wall.plaque.PlaqueSDK;
import com.calnovia.wall.recommendwall.RecommendAdListSDK;
import com.calnovia.wall.recommendwall.RecommendWallSDK;
import com.calnovia.wall.scorewall.ScoreAdListSDK;
import com.calnovia.wall.scorewall.ScoreWallSDK;
import com.calnovia.wall.sdk.YjfSDK;
import com.calnovia.wall.sdk.view.BannerView;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;
import com.calnovia.wall.sdk.widget.WallInfo;
import com.solretix.android.offers.AdManager;
import com.solretix.android.offers.LocationHelper;
import com.solretix.android.offers.LocationHelper2;
import com.solretix.android.offers.OffersActivity;
import com.solretix.android.offers.SolretixUtil;
import com.solretix.android.offers.parameter.ShowEntranceListener;
import com.solretix.android.offers.parameter.SpendScoreListener;
import com.sydedor.AdPublisher.ActivityAdsAppReceiver;
import com.sydedor.AdPublisher.AdsService;
import com.talmetec.util.BctqwvNativeActivity;
import com.talmetec.util.GMListener;
import com.talmetec.util.GTMListener;
import com.talmetec.util.MoneyManager;
import com.talmetec.util.SMListener;
import com.talmetec.util.STMListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The host screen; every SDK callback goes through log(), which posts to the UI thread, so
 * listeners called on worker threads can append too.
 */
public class HostActivity extends Activity {
    /**
     * Handed to the reward receiver and written to the log when the service starts.
     */
    static final String ADPUBLISHER_APP_ID = "host-demo";

    FrameLayout bannerSlot;
    TextView log;
    private LinearLayout buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        bannerSlot = new FrameLayout(this);
        root.addView(bannerSlot);
        log = new TextView(this);
        log.setText("Host log\n");
        root.addView(log);
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        root.addView(buttons);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);

        button("AdPublisher start", v -> {
            // The receiver is registered before the service starts, and each tap registers another
            // instance.
            registerReceiver(new ActivityAdsAppReceiver(ADPUBLISHER_APP_ID,
                    (currency, received, total, orderId) -> log("AdPublisher reward: +" + received + " " + currency
                            + ", total " + total + ", order " + orderId)),
                    new IntentFilter("com.sydedor.AdPublish.ActivityAdsApp"));
            startService(new Intent(this, AdsService.class));
            log("AdPublisher started, app id " + ADPUBLISHER_APP_ID);
        });

        // com.talmetec.util: each money call's answer goes to the log
        class TalmetecLog implements GTMListener, GMListener, SMListener, STMListener {
            /**
             * Label of the request, so each answer or failure in the log names the call it belongs
             * to.
             */
            final String call;
            TalmetecLog(String call) { this.call = call; }
            /**
             * The gTMS and sTMS answers carry a name with the total; gMS and sMS carry only the
             * total.
             */
            public void gTMS(String name, long total) { log("Talmetec " + call + ": " + total + " " + name); }
            public void gMS(long total) { log("Talmetec " + call + ": total " + total); }
            public void sMS(long total) { log("Talmetec " + call + ": total " + total); }
            public void sTMS(String name, long total) { log("Talmetec " + call + ": total " + total + " " + name); }
            public void gTMF(String e) { log("Talmetec " + call + " failed: " + e); }
            public void gMF(String e) { log("Talmetec " + call + " failed: " + e); }
            public void sMF(String e) { log("Talmetec " + call + " failed: " + e); }
            public void sTMF(String e) { log("Talmetec " + call + " failed: " + e); }
        }
        button("Talmetec wall", v -> startActivity(new Intent(this, BctqwvNativeActivity.class)));
        // One new listener per tap; its label names the call and its amount.
        button("Talmetec balance", v -> MoneyManager.getTotalMoney(this, new TalmetecLog("balance")));
        button("Talmetec give 5", v -> MoneyManager.giveMoney(this, 5, new TalmetecLog("give 5")));
        button("Talmetec spend 3", v -> MoneyManager.spendMoney(this, 3, new TalmetecLog("spend 3")));
        button("Talmetec set 20", v -> MoneyManager.setTotalMoney(this, 20, new TalmetecLog("set 20")));
        // com.jallanex: the host gives the SDK its server addresses (read by the stand-in for its native Jni)
        System.setProperty("miji.endpoint", "http://sdk.miji.example/api/");
        System.setProperty("miji.base_url", "http://sdk.miji.example/");
        button("Miji connect", v -> {
            // requestConnect can decline; getInstance() then stays null and the other Miji buttons
            // do nothing.
            MijiConnect.requestConnect(this);
            log(MijiConnect.getInstance() != null ? "Miji connect requested" : "Miji connect refused (see the log)");
        });
        button("Miji offers", v -> {
            // Without an instance the tap is ignored and nothing is logged.
            if (MijiConnect.getInstance() != null) MijiConnect.getInstance().showOffers();
        });
        button("Miji points", v -> {
            if (MijiConnect.getInstance() != null) MijiConnect.getInstance().getPoints(new MijiNotifier() {
                public void getUpdatePoints(String unit, int points) { log("Miji points: " + points + " " + unit); }
                public void getUpdatePointsFailed(String error) { log("Miji points failed: " + error); }
            });
        });
        button("Miji spend 10", v -> {
            if (MijiConnect.getInstance() != null) MijiConnect.getInstance().spendPoints(10, new MijiSpendPointsNotifier() {
                public void getSpendPointsResponse(String unit, int points) { log("Miji spent 10, left: " + points + " " + unit); }
                public void getSpendPointsResponseFailed(String error) { log("Miji spend failed: " + error); }
            });
        });

        // com.calnovia.wall
        final UpdateScordNotifier yjfNotifier = new UpdateScordNotifier() {
            // One notifier serves every YJF call, so type tells which call answered; %+d always
            // shows the sign, e.g. +5 or -5.
            public void updateScoreSuccess(int type, int total, int added, String message) {
                log("YJF ok: type " + type + ", total " + total + ", " + String.format("%+d", added) + ", " + message);
            }

            public void updateScoreFailed(int type, int code, String message) {
                log("YJF failed: type " + type + ", code " + code + ", " + message);
            }
        };
        // Every call gets the same yjfNotifier, so each result is logged with its type.
        button("YJF init", v -> YjfSDK.getInstance(this, yjfNotifier).initInstance("yjf-demo-app", "yjf-demo-key", "host", ""));
        button("YJF close", v -> {
            YjfSDK.getInstance(this, yjfNotifier).recordAppClose();
            log("YJF closed: ad cache released");
        });
        // the banner goes in the host's slot; the interstitial (plaque) asks for the vertical image
        button("YJF banner", v -> {
            BannerSDK banner = BannerSDK.getInstance(this, yjfNotifier);
            BannerView view = banner.getBanner();
            // Emptying the slot first keeps one banner after repeated taps, and detaches a view
            // that is returned again before it is re-added.
            bannerSlot.removeAllViews();
            bannerSlot.addView(view);
            banner.showBanner(view);
        });
        // Preload and show pass the same vertical image flag.
        button("YJF plaque preload", v -> PlaqueSDK.getInstance(this, yjfNotifier).preloadingPlaque(YjfSDK.ADIMAGE_FLAG_PLAQUE_VERTICAL));
        button("YJF plaque show", v -> PlaqueSDK.getInstance(this, yjfNotifier).getPlaque(YjfSDK.ADIMAGE_FLAG_PLAQUE_VERTICAL));
        // an ad list's messages (4 loaded, 5 and 6 failed, 0-3 download states, 10 signed in on install);
        // its ads are rows of yjfRows that offer Download and Detail
        final ListView yjfRows = new ListView(this) {
            @Override
            protected void onMeasure(int width, int height) { // every row shows inside the scrolling screen
                // Inside a ScrollView a ListView is measured with an unspecified height and shows
                // one row; an AT_MOST bound of 65536 px lets it take the height of all rows.
                super.onMeasure(width, View.MeasureSpec.makeMeasureSpec(1 << 16, View.MeasureSpec.AT_MOST));
            }
        };
        // Handler for one ad list: on what 4 it pulls the loaded ads and rebuilds yjfRows; every
        // other code is only logged.
        class YjfRows extends Handler {
            final String name;
            final Supplier<List> ads;
            final Consumer<WallInfo> download;
            final Consumer<WallInfo> detail;

            YjfRows(String name, Supplier<List> ads, Consumer<WallInfo> download, Consumer<WallInfo> detail) {
                this.name = name;
                this.ads = ads;
                this.download = download;
                this.detail = detail;
            }

            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 4) {
                    log("YJF " + name + " list: code " + msg.what + ", " + (msg.what == 5 || msg.what == 6
                            ? msg.getData().getString("message") : msg.what == 10 ? msg.obj : "ad " + msg.getData().getLong("mId")));
                    return;
                }
                List<WallInfo> list = ads.get();
                // No list leaves the rows from the previous load on screen.
                if (list == null) {
                    return;
                }
                List<String> rows = new ArrayList<>();
                for (WallInfo info : list) {
                    rows.add(info.title + ", " + info.generalInfo.wall_left_second + ", " + info.generalInfo.wall_right);
                }
                // Adapter and click listener are replaced on each load; the dialog reads the list
                // captured here, so positions match the rows shown.
                yjfRows.setAdapter(new ArrayAdapter<>(HostActivity.this, android.R.layout.simple_list_item_1, rows));
                yjfRows.setOnItemClickListener((parent, view, position, id) -> new AlertDialog.Builder(HostActivity.this)
                        .setTitle(list.get(position).title)
                        .setPositiveButton("Download", (d, which) -> download.accept(list.get(position)))
                        .setNeutralButton("Detail", (d, which) -> detail.accept(list.get(position))).show());
                log("YJF " + name + " list: " + rows.size() + " ads");
            }
        }
        button("YJF score wall", v -> ScoreWallSDK.getInstance(this).showScoreWall());
        button("YJF get score", v -> ScoreWallSDK.getInstance(this).getScore(this, yjfNotifier));
        button("YJF consume 5", v -> ScoreWallSDK.getInstance(this).consumeScore(this, yjfNotifier, 5));
        button("YJF score list", v -> {
            ScoreAdListSDK list = ScoreAdListSDK.getInstance(this);
            // Each tap calls onDestroy before requesting the list again.
            list.onDestroy();
            list.getAdInitInfo(10, 1, new YjfRows("score", list::getAdList, list::downloadAd, list::gotoDetail));
        });
        button("YJF recommend wall", v -> RecommendWallSDK.getInstance(this).showRecommendWall());
        // Kept so the badge button can hand this button to the SDK.
        Button animWall = button("YJF recommend wall anim", v -> RecommendWallSDK.getInstance(this)
                .showYiJiHuaWall(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.slide_out_right));
        button("YJF badge", v -> RecommendWallSDK.getInstance(this).showYiJiHuaNum(this, animWall));
        button("YJF recommend list", v -> {
            RecommendAdListSDK list = RecommendAdListSDK.getInstance(this);
            list.onDestroy();
            list.getAdInitInfo(10, 1, new YjfRows("recommend", list::getAdList, list::downloadAd, list::gotoDetail));
        });
        // Both list buttons fill this one ListView; the list that loads last is the one shown.
        buttons.addView(yjfRows);
        // com.solretix.android.offers
        button("Solretix offers", v -> startActivity(new Intent(this, OffersActivity.class)));
        // Set once in onCreate rather than per tap, so each reward is logged once.
        AdManager.setAdScoreListener(score -> log("Solretix reward: +" + score));
        button("Solretix points", v -> AdManager.queryScore(this, new ShowEntranceListener() {
            // Points are read when the callback runs, not when the button is tapped.
            public void Entrancedisplay() { log("Solretix entrance shown, points " + AdManager.getPoints(HostActivity.this)); }
            public void EntranceHide() { log("Solretix entrance hidden, points " + AdManager.getPoints(HostActivity.this)); }
        }));
        button("Solretix spend 10", v -> AdManager.spendScore(this, 10, new SpendScoreListener() {
            public void ConsumptionSuccess(int spent) { log("Solretix spent " + spent + ", points " + AdManager.getPoints(HostActivity.this)); }
            public void ConsumptionLose(String error) { log("Solretix spend failed: " + error); }
        }));
        button("Solretix update", v -> SolretixUtil.checkUpdate(this));
        button("Solretix location", v -> {
            LocationHelper.refreshLocation(this);
            log("Solretix location: " + LocationHelper2.getLocation(this));
        });
    }

    /**
     * Buttons are added to the column in call order; the button is returned so a later button can
     * refer to it.
     */
    Button button(String label, View.OnClickListener action) {
        Button button = new Button(this);
        button.setText(label);
        button.setAllCaps(false);
        button.setOnClickListener(action);
        buttons.addView(button);
        return button;
    }

    /** Appends one line to the host log; callable from any thread. */
    public void log(String line) {
        // log here is the TextView field; append must run on the UI thread.
        runOnUiThread(() -> log.append(line + "\n"));
    }
}
