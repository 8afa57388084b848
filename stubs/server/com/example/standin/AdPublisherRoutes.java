/*
 * Stand-in part for com.sydedor.AdPublisher's server: POST /ActivityFeedback with the form
 * AppID, AdID, PackageName, DeviceID. The reward of each ad comes from data/adpublisher.properties;
 * each device's total adds up per app, and an app is rewarded once per device. The answer is the
 * XML that AdsService.handleServerResponse reads.
 */
package com.example.standin;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

final class AdPublisherRoutes implements AdServer.Routes, AdServer.Resettable {
    private final Map<String, BigDecimal> totals = new HashMap<>();
    private final Set<String> rewarded = new HashSet<>();
    private int orders;

    @Override
    public synchronized void reset() {
        totals.clear();
        rewarded.clear();
        orders = 0;
    }

    @Override
    public synchronized String serve(AdServer.Request request) throws IOException {
        if (!request.host.equals("sdk.adpublisher.example") || !request.path.equals("/ActivityFeedback")) {
            return null;
        }
        Properties ads = new Properties();
        ads.load(new StringReader(AdServer.readData("adpublisher.properties")));
        Map<String, String> form = request.form();
        String appId = form.getOrDefault("AppID", "");
        String adId = form.getOrDefault("AdID", "");
        String pkg = form.getOrDefault("PackageName", "");
        String device = form.getOrDefault("DeviceID", "");
        String reward = ads.getProperty("ad." + adId);
        String error = appId.isEmpty() || device.isEmpty() ? "AppID and DeviceID are required"
                : reward == null ? "unknown ad " + adId
                : !rewarded.add(appId + "/" + device + "/" + pkg) ? "already rewarded: " + pkg
                : null;
        String xml;
        if (error != null) {
            xml = "<ActivityFeedback><Success>false</Success><Message>" + error + "</Message></ActivityFeedback>";
        } else {
            BigDecimal total = totals.merge(appId + "/" + device, new BigDecimal(reward), BigDecimal::add);
            xml = "<ActivityFeedback><Success>true</Success>"
                    + "<AppID>" + appId + "</AppID>"
                    + "<CurrencyName>" + ads.getProperty("currency") + "</CurrencyName>"
                    + "<ReceiveAmount>" + reward + "</ReceiveAmount>"
                    + "<TotalAmount>" + total.toPlainString() + "</TotalAmount>"
                    + "<ServerOrderID>AP" + (++orders) + "</ServerOrderID>"
                    + "</ActivityFeedback>";
        }
        request.respond(200, "text/xml", xml);
        return error != null ? "feedback refused: " + error : "feedback " + pkg + " +" + reward + " for " + device;
    }
}
