/*
 * Stand-in part for com.calnovia.wall's ad server: hosts sdk.adwall.example, api.adwall.example and
 * sdk.scorewall.example, POST forms to /EScore_Service/visit/NAME.do, JSON answers
 * {"status":"ok"|"error","data":{...}} as the SDK reads them. The app, the server's switches and
 * the ads come from data/calnovia.json. initE.do checks the app's id and key, registers the device
 * (a new one by its imei, a known one by its uuid) and opens a session (sid); every other request
 * needs that uuid and sid: page_adlistE.do (a page of the ads shown on the requested page type, an
 * ad's "images" and "sizes" giving its image and size by image_type; pageNo -1 starts at the device's
 * next ad in turn), ad_detailsE.do (an ad's detail), reportE.do (stats), awardE.do (the download
 * award, once per device and ad; the device's total adds up), queryScoreE.do and consumeScoreE.do
 * (the device's score; spending more than it holds is refused). The ads' apk paths get the
 * tiny apk in four parts, AdServer.apkPartPauseMs apart (the Host's 700 ms: about two seconds, as a
 * download goes over a phone's network, so that it can be paused or cleared while it runs), with the
 * coop info that came with it named in what it did.
 */
package com.example.standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CalnoviaRoutes implements AdServer.Routes, AdServer.Resettable {
    private static final Set<String> HOSTS = new HashSet<>(Arrays.asList("sdk.adwall.example", "api.adwall.example", "sdk.scorewall.example"));
    private final Map<String, String> uuidByImei = new HashMap<>();
    private final Map<String, String> sidByUuid = new HashMap<>();
    final Map<String, Integer> scores = new HashMap<>();
    private final Set<String> awarded = new HashSet<>();
    private final Map<String, Integer> turns = new HashMap<>();
    private int sessions;

    @Override
    public synchronized void reset() {
        uuidByImei.clear();
        sidByUuid.clear();
        scores.clear();
        awarded.clear();
        turns.clear();
        sessions = 0;
    }

    @Override
    public String serve(AdServer.Request request) throws IOException {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (!HOSTS.contains(request.host) || !request.path.startsWith("/EScore_Service/")) {
            return null;
        }
        if (name.endsWith(".apk")) {
            File apk = new File(System.getProperty("project.dir", "."), "target/stub.apk");
            request.respondInParts(200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()), 4, AdServer.apkPartPauseMs);
            return "apk " + name + ", coop " + request.query.getOrDefault("coopInfo", "none");
        }
        if (!name.endsWith(".do")) {
            return null;
        }
        try {
            return answer(request, name, request.form(), new JSONObject(AdServer.readData("calnovia.json")));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized String answer(AdServer.Request request, String name, Map<String, String> form, JSONObject db) throws IOException, JSONException {
        String uuid = form.getOrDefault("uuid", "");
        if (name.equals("initE.do")) {
            String appId = form.getOrDefault("appId", "");
            if (!form.getOrDefault("appKey", "").equals(db.getJSONObject("apps").optString(appId, null))) {
                return error(request, "1001", "应用未注册: " + appId);
            }
            boolean known = sidByUuid.containsKey(uuid);
            String imei = form.getOrDefault("imei", "");
            if (!known && imei.isEmpty()) {
                return error(request, "1002", "未知设备, 缺少设备信息");
            }
            if (!known) {
                uuid = uuidByImei.computeIfAbsent(imei, k -> "yjf-" + (uuidByImei.size() + 1));
            }
            String sid = "s" + (++sessions);
            sidByUuid.put(uuid, sid);
            JSONObject data = new JSONObject(db.getJSONObject("switches").toString()).put("uuid", uuid).put("sid", sid)
                    .put("message", (known ? "欢迎回来" : "设备已注册") + ", uuid " + uuid);
            return ok(request, data, (known ? "init: known device " : "init: new device ") + uuid + ", session " + sid);
        }
        if (uuid.isEmpty() || !form.getOrDefault("sid", "").equals(sidByUuid.get(uuid))) {
            return error(request, "1003", "会话无效, 请重新初始化");
        }
        String adId = form.getOrDefault("adId", "");
        JSONObject ad = null;
        JSONArray ads = db.getJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) {
            if (String.valueOf(ads.getJSONObject(i).getInt("id")).equals(adId)) {
                ad = ads.getJSONObject(i);
            }
        }
        switch (name) {
            case "page_adlistE.do":
                return adList(request, form, ads);
            case "queryScoreE.do":
            case "consumeScoreE.do":
                return score(request, name, form.get("score"), uuid);
            case "reportE.do":
                String type = form.getOrDefault("type", "");
                if (!Arrays.asList("0", "4", "5", "6", "7").contains(type)) {
                    return error(request, "2001", "未知的上报类型: " + type);
                }
                return ok(request, new JSONObject(), "report type " + type + ", ad " + adId + ", ids " + form.get("adIds"));
            case "ad_detailsE.do":
                if (ad == null) {
                    return error(request, "5003", "广告不存在: " + adId);
                }
                return ok(request, new JSONObject().put("adDetail", ad.getJSONObject("detail")), "detail of ad " + adId);
            case "awardE.do":
                if (ad == null || !ad.getString("packageName").equals(form.get("packageName"))) {
                    return error(request, "3001", "广告与应用不符: " + adId);
                }
                if (!awarded.add(uuid + "/" + adId)) {
                    return error(request, "3002", "已领取过奖励: " + adId);
                }
                int score = ad.getInt("score");
                int total = scores.merge(uuid, score, Integer::sum);
                return ok(request, new JSONObject().put("score", score).put("totalScore", total)
                        .put("message", "下载奖励 +" + score + "积分"), "award +" + score + " to " + uuid + ", total " + total);
            default:
                return null;
        }
    }

    private String adList(AdServer.Request request, Map<String, String> form, JSONArray ads) throws IOException, JSONException {
        int pageNo;
        int pageSize;
        try {
            pageNo = Integer.parseInt(form.getOrDefault("pageNo", ""));
            pageSize = Integer.parseInt(form.getOrDefault("pageSize", ""));
        } catch (NumberFormatException e) {
            return error(request, "5001", "分页参数错误");
        }
        String pageType = form.getOrDefault("page_type", "");
        JSONArray shown = new JSONArray();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.getJSONArray("pages").toString().contains("\"" + pageType + "\"")) {
                shown.put(ad);
            }
        }
        if (pageNo == -1 && shown.length() > 0) {
            // banner and plaque: the device's next ad in turn first
            int turn = turns.merge(form.get("uuid") + "/" + pageType, 1, Integer::sum) - 1;
            JSONArray turned = new JSONArray();
            for (int i = 0; i < shown.length(); i++) {
                turned.put(shown.get((turn + i) % shown.length()));
            }
            shown = turned;
            pageNo = 1;
        }
        int pageCount = (shown.length() + pageSize - 1) / Math.max(pageSize, 1);
        if (pageNo < 1 || pageSize < 1 || pageNo > pageCount) {
            return error(request, "5002", "没有更多广告");
        }
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(pageNo * pageSize, shown.length()); i++) {
            JSONObject ad = new JSONObject(shown.getJSONObject(i).toString()).put("page_type", Integer.parseInt(pageType));
            JSONObject images = ad.optJSONObject("images");
            if (images != null && images.has(form.getOrDefault("image_type", ""))) {
                ad.put("adimage_url", images.getString(form.get("image_type")));
            }
            JSONArray size = ad.has("sizes") ? ad.getJSONObject("sizes").optJSONArray(form.getOrDefault("image_type", "")) : null;
            if (size != null) {
                ad.put("adimage_width", size.getInt(0)).put("adimage_height", size.getInt(1));
            }
            page.put(ad);
        }
        JSONObject wallPage = new JSONObject().put("pageNo", pageNo).put("pageCount", pageCount).put("resultSize", shown.length());
        return ok(request, new JSONObject().put("wallPage", wallPage).put("adList", page),
                "ad list page_type " + pageType + ", page " + pageNo + " of " + pageCount + ": " + page.length() + " ads");
    }

    private String score(AdServer.Request request, String name, String spend, String uuid) throws IOException, JSONException {
        int balance = scores.getOrDefault(uuid, 0);
        if (name.equals("queryScoreE.do")) {
            return ok(request, new JSONObject().put("totalScore", balance).put("message", "当前积分 " + balance), "score of " + uuid + ": " + balance);
        }
        int cost;
        try {
            cost = Integer.parseInt(spend);
        } catch (NumberFormatException e) {
            cost = 0;
        }
        if (cost <= 0) {
            return error(request, "4001", "消耗积分数错误: " + spend);
        }
        if (cost > balance) {
            return error(request, "4002", "积分不足, 当前积分 " + balance);
        }
        scores.put(uuid, balance - cost);
        return ok(request, new JSONObject().put("totalScore", balance - cost).put("score", -cost)
                .put("message", "消耗 " + cost + "积分, 剩余 " + (balance - cost)), "consume " + cost + " from " + uuid + ", left " + (balance - cost));
    }

    private static String ok(AdServer.Request request, JSONObject data, String did) throws IOException, JSONException {
        request.respond(200, "application/json", new JSONObject().put("status", "ok").put("data", data).toString());
        return did;
    }

    private static String error(AdServer.Request request, String code, String message) throws IOException, JSONException {
        request.respond(200, "application/json", new JSONObject().put("status", "error")
                .put("data", new JSONObject().put("code", code).put("message", message)).toString());
        return "refused: " + message;
    }
}
