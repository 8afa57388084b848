/*
 * Stand-in part for com.talmetec.util's server (http://sdk.talmetec.example/api/...): the offer
 * list by page, the deep-task list, the install report that rewards an offer once per device, and
 * the money calls (total, give, spend). Every request carries the common query and is signed
 * (t, auth); every answer is JSON, gzipped and then RC4-encrypted with the app's key (app id +
 * secret + package), as com.talmetec.util.Bctqwv reads it. The apps' secrets and the offers come
 * from data/talmetec.json; each device's balance and installs are kept in memory.
 */
package com.example.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TalmetecRoutes implements AdServer.Routes, AdServer.Resettable {
    private final Map<String, Long> balances = new HashMap<>();
    private final Map<String, Set<String>> installs = new HashMap<>();

    @Override
    public synchronized void reset() {
        balances.clear();
        installs.clear();
    }

    @Override
    public synchronized String serve(AdServer.Request request) throws IOException {
        if (!request.host.equals("sdk.talmetec.example") || !request.path.startsWith("/api/")) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(AdServer.readData("talmetec.json"));
            Map<String, String> q = request.query;
            String appId = q.getOrDefault("app_id", "");
            String secret = data.getJSONObject("apps").optString(appId, null);
            if (secret == null) {
                request.respond(403, "text/plain", "unknown app");
                return "refused: unknown app " + appId;
            }
            String key = appId + secret + q.getOrDefault("app_package_name", "");
            JSONObject answer = new JSONObject().put("code", 0);
            String did = answer(request.path.substring(5), q, data, key, answer);
            if (answer.getInt("code") != 0) {
                did += " refused: " + answer.optString("msg");
            }
            request.respond(200, "application/octet-stream", rc4(gzip(answer.toString()), key));
            return did;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private String answer(String call, Map<String, String> q, JSONObject data, String key, JSONObject answer) throws JSONException {
        String device = q.getOrDefault("device_id", "");
        long balance = balances.getOrDefault(device, 0L);
        Set<String> installed = installs.computeIfAbsent(device, d -> new HashSet<>());
        JSONArray offers = data.getJSONArray("offers");
        if (!signed(q, key)) {
            answer.put("code", -2).put("msg", "签名错误");
            return call;
        }
        switch (call) {
            case "list": {
                int size = data.getInt("pageSize");
                int page = number(q.get("page"));
                List<JSONObject> open = new ArrayList<>();
                for (int i = 0; i < offers.length(); i++) {
                    if (!installed.contains(offers.getJSONObject(i).getString("id"))) {
                        open.add(offers.getJSONObject(i));
                    }
                }
                int pages = (open.size() + size - 1) / size;
                JSONArray list = new JSONArray();
                if (open.isEmpty()) {
                    answer.put("code", 1).put("msg", "当日任务已全部完成");
                } else if (page < 1) {
                    answer.put("code", -1).put("msg", "页码无效: " + q.get("page"));
                } else {
                    for (int i = (page - 1) * size; i < Math.min(open.size(), page * size); i++) {
                        list.put(row(open.get(i), data).put("currentPage", page + "").put("totalPage", pages + ""));
                    }
                }
                answer.put("list", list);
                return "list page " + page + " of " + pages + ": " + list.length() + " offers for " + device;
            }
            case "tasks": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < offers.length(); i++) {
                    JSONObject offer = offers.getJSONObject(i);
                    if (installed.contains(offer.getString("id")) && offer.getInt("deep") > 0) {
                        list.put(row(offer, data).put("number", offer.getInt("deep") + ""));
                    }
                }
                answer.put("list", list);
                return "deep tasks: " + list.length() + " for " + device;
            }
            case "install": {
                String id = q.getOrDefault("ad_id", "");
                JSONObject offer = null;
                for (int i = 0; i < offers.length(); i++) {
                    if (offers.getJSONObject(i).getString("id").equals(id)) {
                        offer = offers.getJSONObject(i);
                    }
                }
                if (offer == null || !installed.add(id)) {
                    answer.put("code", -1).put("msg", offer == null ? "无此应用: " + id : "已领取过该应用的奖励");
                    return "install " + id;
                }
                balances.put(device, balance + offer.getInt("money"));
                answer.put("money", offer.getInt("money")).put("total", balance + offer.getInt("money"));
                return "install " + id + " +" + offer.getInt("money") + " -> " + (balance + offer.getInt("money"));
            }
            case "money/total":
                answer.put("name", data.getString("currency")).put("total", balance);
                return "total " + balance + " for " + device;
            case "money/give":
            case "money/spend": {
                int amount = number(q.get("amount"));
                boolean give = call.endsWith("give");
                if (amount <= 0) {
                    answer.put("code", -1).put("msg", "金额无效: " + q.get("amount"));
                } else if (!give && amount > balance) {
                    answer.put("code", -1).put("msg", "余额不足,当前余额" + balance);
                } else {
                    balance += give ? amount : -amount;
                    balances.put(device, balance);
                    answer.put("total", balance);
                }
                return (give ? "give " : "spend ") + q.get("amount") + " -> " + balance;
            }
            default:
                answer.put("code", -1).put("msg", "no such call: " + call);
                return call;
        }
    }

    private static JSONObject row(JSONObject offer, JSONObject data) throws JSONException {
        String id = offer.getString("id");
        String images = "http://sdk.talmetec.example/img/" + id;
        return new JSONObject().put("app_id", id).put("name", offer.getString("name"))
                .put("pack_name", offer.getString("pkg")).put("cate", offer.getString("cate"))
                .put("money", offer.getInt("money") + "").put("size", offer.getString("size"))
                .put("ver", offer.getString("ver")).put("all_down_count", offer.getInt("downs") + "")
                .put("total_number", "剩余" + offer.getInt("quota") + "份").put("text", offer.getString("text"))
                .put("description", offer.getString("name") + ": " + offer.getString("text"))
                .put("tasks", offer.getString("tasks") + ", 奖励" + offer.getInt("money") + data.getString("currency"))
                .put("setup_tips", "安装完成后请打开应用完成任务").put("icon", images + ".png")
                .put("thumbnail", images + "_shot.png")
                .put("ad_video", offer.optBoolean("video") ? "http://sdk.talmetec.example/video/" + id + ".mp4" : "")
                .put("down_url", "http://sdk.talmetec.example/apk/" + offer.getString("pkg") + ".apk");
    }

    /** auth = md5(base + "&t=" + t + md5(base64(key))), base being the query before t. */
    private static boolean signed(Map<String, String> q, String key) {
        StringBuilder base = new StringBuilder();
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (e.getKey().equals("t")) {
                break;
            }
            base.append(base.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        String sign = md5(base + "&t=" + q.get("t") + md5(Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8))));
        return sign.equals(q.get("auth"));
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static byte[] rc4(byte[] data, String key) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("ARCFOUR");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
