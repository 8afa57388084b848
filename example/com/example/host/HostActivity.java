/*
 * The example host app's screen: one button for each host call into the SDKs, a slot for a banner,
 * and a log where every callback that the host receives is appended.
 */
package com.example.host;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallanex.MijiConnect;
import com.jallanex.MijiNotifier;
import com.jallanex.MijiSpendPointsNotifier;
import com.calnovia.wall.banner.BannerSDK;
import com.calnovia.wall.plaque.PlaqueSDK;
import com.calnovia.wall.sdk.YjfSDK;
import com.calnovia.wall.sdk.view.BannerView;
import com.calnovia.wall.sdk.widget.UpdateScordNotifier;
import com.solretix.android.offers.OffersActivity;
import com.sydedor.AdPublisher.ActivityAdsAppReceiver;
import com.sydedor.AdPublisher.AdsService;
import com.talmetec.util.BctqwvNativeActivity;
import com.talmetec.util.GMListener;
import com.talmetec.util.GTMListener;
import com.talmetec.util.MoneyManager;
import com.talmetec.util.SMListener;
import com.talmetec.util.STMListener;

public class HostActivity extends Activity {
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
            registerReceiver(new ActivityAdsAppReceiver(ADPUBLISHER_APP_ID,
                    (currency, received, total, orderId) -> log("AdPublisher reward: +" + received + " " + currency
                            + ", total " + total + ", order " + orderId)),
                    new IntentFilter("com.sydedor.AdPublish.ActivityAdsApp"));
            startService(new Intent(this, AdsService.class));
            log("AdPublisher started, app id " + ADPUBLISHER_APP_ID);
        });

        // com.talmetec.util: each money call's answer goes to the log
        class TalmetecLog implements GTMListener, GMListener, SMListener, STMListener {
            final String call;
            TalmetecLog(String call) { this.call = call; }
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
        button("Talmetec balance", v -> MoneyManager.getTotalMoney(this, new TalmetecLog("balance")));
        button("Talmetec give 5", v -> MoneyManager.giveMoney(this, 5, new TalmetecLog("give 5")));
        button("Talmetec spend 3", v -> MoneyManager.spendMoney(this, 3, new TalmetecLog("spend 3")));
        button("Talmetec set 20", v -> MoneyManager.setTotalMoney(this, 20, new TalmetecLog("set 20")));
        // com.jallanex: the host gives the SDK its server addresses (read by the stand-in for its native Jni)
        System.setProperty("miji.endpoint", "http://sdk.miji.example/api/");
        System.setProperty("miji.base_url", "http://sdk.miji.example/");
        button("Miji connect", v -> {
            MijiConnect.requestConnect(this);
            log(MijiConnect.getInstance() != null ? "Miji connect requested" : "Miji connect refused (see the log)");
        });
        button("Miji offers", v -> {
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
            public void updateScoreSuccess(int type, int total, int added, String message) {
                log("YJF ok: type " + type + ", total " + total + ", +" + added + ", " + message);
            }

            public void updateScoreFailed(int type, int code, String message) {
                log("YJF failed: type " + type + ", code " + code + ", " + message);
            }
        };
        button("YJF init", v -> YjfSDK.getInstance(this, yjfNotifier).initInstance("yjf-demo-app", "yjf-demo-key", "host", ""));
        button("YJF close", v -> {
            YjfSDK.getInstance(this, yjfNotifier).recordAppClose();
            log("YJF closed: ad cache released");
        });
        // the banner goes in the host's slot; the interstitial (plaque) asks for the vertical image
        button("YJF banner", v -> {
            BannerSDK banner = BannerSDK.getInstance(this, yjfNotifier);
            BannerView view = banner.getBanner();
            bannerSlot.removeAllViews();
            bannerSlot.addView(view);
            banner.showBanner(view);
        });
        button("YJF plaque preload", v -> PlaqueSDK.getInstance(this, yjfNotifier).preloadingPlaque(YjfSDK.ADIMAGE_FLAG_PLAQUE_VERTICAL));
        button("YJF plaque show", v -> PlaqueSDK.getInstance(this, yjfNotifier).getPlaque(YjfSDK.ADIMAGE_FLAG_PLAQUE_VERTICAL));
        // com.solretix.android.offers
        button("Solretix offers", v -> startActivity(new Intent(this, OffersActivity.class)));
    }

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
        runOnUiThread(() -> log.append(line + "\n"));
    }
}
