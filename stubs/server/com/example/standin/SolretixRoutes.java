/*
 * Stand-in part for com.solretix.android.offers' ad server (host sdk.solretix.example). A request is
 * GET /PATH.action?s=... where s is the base64 of the DES (CBC, IV 1..8) of a JSON object, under the
 * SDK's key; each answer is the raw DES of a JSON object under the same key (the test path a/t/
 * answers under the SDK's test key). Errors are {"error":CODE,"msg":TEXT}. The publishers, their
 * offers, the points unit, the help text and the host apps' new versions come from data/solretix.json;
 * each device's balance, rewards and sign-ins are kept in memory. The balance answer also says whether
 * the host shows the wall's entrance: while the publisher has an offer this device was not rewarded for.
 */
package com.example.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

final class SolretixRoutes implements AdServer.Routes, AdServer.Resettable {
    private static final String KEY = "sltx2014", TEST_KEY = "sltxtest";
    private final Map<String, Integer> balances = new HashMap<>();
    private final Set<String> rewarded = new HashSet<>();
    private final Map<String, LocalDate> lastSignIn = new HashMap<>();
    private final Map<String, Integer> signIns = new HashMap<>();

    @Override
    public synchronized void reset() {
        balances.clear();
        rewarded.clear();
        lastSignIn.clear();
        signIns.clear();
    }

    @Override
    public synchronized String serve(AdServer.Request request) throws IOException {
        if (!request.host.equals("sdk.solretix.example") || !request.path.endsWith(".action")) {
            return null;
        }
        try {
            return answer(request);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private String answer(AdServer.Request request) throws Exception {
        String action = request.path.substring(1);
        JSONObject q;
        try {
            q = new JSONObject(new String(des(Cipher.DECRYPT_MODE,
                    Base64.getDecoder().decode(request.query.getOrDefault("s", "").replace(" ", "")), KEY), StandardCharsets.UTF_8));
        } catch (Exception e) {
            request.respond(400, "text/plain", "bad request");
            return "bad request: " + e;
        }
        JSONObject data = new JSONObject(AdServer.readData("solretix.json"));
        JSONArray offerIds = data.getJSONObject("publishers").optJSONArray(q.optString("pid"));
        String device = q.optString("uuid");
        JSONObject offer = data.getJSONObject("offers").optJSONObject(q.optString("id"));
        String key = device + "/" + q.optString("id");
        int balance = balances.getOrDefault(device, 0);
        JSONObject answer = new JSONObject();
        String did;
        if (offerIds == null) {
            did = error(answer, "400001", "未知的开发者：" + q.optString("pid"));
        } else if (action.equals("a/r/sw.action") || action.equals("a/t/testsw.action")) {
            int size = data.getInt("pageSize"), page = q.optInt("page"), from = page * size;
            JSONArray list = new JSONArray();
            for (int i = from; i < Math.min(from + size, offerIds.length()); i++) {
                String id = offerIds.getString(i);
                if (!rewarded.contains(device + "/" + id)) {
                    list.put(new JSONObject(data.getJSONObject("offers").getJSONObject(id).toString()).put("id", id));
                }
            }
            if (from >= offerIds.length()) {
                did = error(answer, "400004", "没有更多广告");
            } else {
                int next = from + size < offerIds.length() ? page + 1 : -1;
                answer.put("list", list).put("next", next).put("unit", data.getString("unit"));
                did = "offers page " + page + ": " + list.length() + " offers, next " + next;
            }
        } else if (action.equals("a/r/cs.action")) {
            int open = 0;
            for (int i = 0; i < offerIds.length(); i++) {
                open += rewarded.contains(device + "/" + offerIds.getString(i)) ? 0 : 1;
            }
            answer.put("score", balance).put("unit", data.getString("unit")).put("entrance", open > 0 ? 1 : 0);
            did = "balance " + balance + " for " + device + ", entrance " + (open > 0 ? "shown" : "hidden");
        } else if (action.equals("a/r/updateApp.action")) {
            JSONObject update = data.getJSONObject("updates").optJSONObject(q.optString("pkg"));
            if (update == null || q.optInt("code") >= update.getInt("code")) {
                did = error(answer, "300000", "已是最新版本");
            } else {
                answer.put("version", update.getString("version")).put("url", update.getString("url"));
                did = "update " + q.optString("pkg") + " " + q.optString("ver") + " -> " + update.getString("version");
            }
        } else if (action.equals("a/u/ops.action")) {
            int delta = q.optInt("score");
            if (delta > 0 && (offer == null || !rewarded.add(key))) {
                did = error(answer, "500003", offer == null ? "没有这个广告" : "已经奖励过了");
            } else if (balance + delta < 0) {
                did = error(answer, "500002", "积分不足");
            } else {
                balance += delta > 0 ? offer.getInt("scores") : delta;
                balances.put(device, balance);
                answer.put("score", balance);
                did = (delta > 0 ? "reward " + q.optString("id") : "spend " + -delta) + ", balance " + balance;
            }
        } else if (action.equals("a/u/ssore.action")) {
            int done = signIns.getOrDefault(key, 0);
            if (offer == null || offer.optInt("signinnum") == 0) {
                did = error(answer, "500004", "这个应用不能签到");
            } else if (LocalDate.now().equals(lastSignIn.get(key))) {
                did = error(answer, "500005", "今天已经签到过了，明天再来吧");
            } else if (done >= offer.getInt("signinnum")) {
                did = error(answer, "500006", "签到次数已用完");
            } else {
                balance += offer.getInt("signinscore");
                balances.put(device, balance);
                lastSignIn.put(key, LocalDate.now());
                signIns.put(key, done + 1);
                answer.put("score", balance);
                did = "sign-in " + (done + 1) + " of " + q.optString("id") + ", balance " + balance;
            }
        } else if (action.equals("a/r/funcInfo.action")) {
            answer.put("b", data.getString("help"));
            did = "help text";
        } else if (action.equals("a/u/rep.action")) {
            answer.put("r", "ok");
            did = "report " + q.optString("act") + " " + q.optString("id");
        } else if (action.equals("a/u/upa.action")) {
            answer.put("r", "ok");
            did = "installed apps " + q.optJSONArray("apps");
        } else {
            return null;
        }
        request.respond(200, "application/octet-stream", des(Cipher.ENCRYPT_MODE,
                answer.toString().getBytes(StandardCharsets.UTF_8), action.startsWith("a/t/") ? TEST_KEY : KEY));
        return did;
    }

    private static String error(JSONObject answer, String code, String msg) throws Exception {
        answer.put("error", code).put("msg", msg);
        return "error " + code + " " + msg;
    }

    private static byte[] des(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "DES"),
                new IvParameterSpec(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}));
        return cipher.doFinal(data);
    }
}
