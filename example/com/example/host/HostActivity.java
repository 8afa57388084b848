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

import com.solretix.android.offers.OffersActivity;
import com.sydedor.AdPublisher.ActivityAdsAppReceiver;
import com.sydedor.AdPublisher.AdsService;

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
