/*
 * Stand-in part for com.jallanex's (Miji) server at sdk.miji.example: the API under /api/ (connect,
 * points, spend, apps, report, install) and the offers page POST /a/v1.1/w. Each request posts
 * data=, the JSON request parameters encrypted as com.jallanex.util.DataCipher does (AES/CBC with the
 * IV in front, Base64 with spaces); the API answers the JSON that JsonResponse reads: {isok, data:
 * {ps, unit}} or {isok:false, err, etype, msg}. Apps, unit, start balance, checkin reward and offers
 * come from data/miji.properties; each device's balance and rewards are kept in memory.
 */
package com.example.standin;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

final class MijiRoutes implements AdServer.Routes, AdServer.Resettable {
    private static final byte[] KEY = "MijiConnect-v1.1".getBytes(StandardCharsets.UTF_8);
    private final Map<String, Integer> balances = new HashMap<>();
    private final Set<String> rewarded = new HashSet<>();

    @Override
    public synchronized void reset() {
        balances.clear();
        rewarded.clear();
    }

    /** An error answer; its message is also what the server prints. */
    private static final class Refusal extends Exception {
        final String code;
        final String type;

        Refusal(String code, String type, String message) {
            super(message);
            this.code = code;
            this.type = type;
        }
    }

    @Override
    public synchronized String serve(AdServer.Request request) throws IOException {
        boolean page = request.path.equals("/a/v1.1/w");
        if (!request.host.equals("sdk.miji.example") || !page && !request.path.startsWith("/api/")) {
            return null;
        }
        Properties data = new Properties();
        data.load(new StringReader(AdServer.readData("miji.properties")));
        try {
            JSONObject params = decrypt(request.form().get("data"));
            String key = params.optString("k");
            if (data.getProperty("app." + key) == null) {
                throw new Refusal("101", "auth", "unknown app key: " + key);
            }
            String account = key + "/" + params.optString("d");
            if (request.path.equals("/api/connect")) {
                balances.putIfAbsent(account, Integer.parseInt(data.getProperty("start")));
            }
            Integer balance = balances.get(account);
            if (balance == null) {
                throw new Refusal("102", "device", "device not connected");
            }
            String did = page ? page(request, data, params, balance) : api(request.path.substring(5), data, params, account);
            if (!page) {
                request.respond(200, "application/json", new JSONObject().put("isok", true).put("data",
                        new JSONObject().put("ps", balances.get(account)).put("unit", data.getProperty("unit"))).toString());
            }
            return did + " [" + account + "]";
        } catch (Refusal refusal) {
            String json = new JSONObject(Map.of("isok", false, "err", refusal.code, "etype", refusal.type,
                    "msg", refusal.getMessage())).toString();
            if (page) {
                request.respond(200, "text/html", "<html><body><p>" + refusal.getMessage() + "</p></body></html>");
            } else {
                request.respond(200, "application/json", json);
            }
            return "refused: " + refusal.getMessage();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static JSONObject decrypt(String data) throws Refusal {
        try {
            byte[] bytes = Base64.getDecoder().decode(data.replaceAll("\\s", ""));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(bytes, 0, 16));
            return new JSONObject(new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new Refusal("100", "data", "bad request data: " + e);
        }
    }

    /** Answers an API call: changes the account and returns what it did (the answer carries the balance). */
    private String api(String action, Properties data, JSONObject params, String account) throws Exception {
        int balance = balances.get(account);
        String unit = data.getProperty("unit");
        if (action.equals("connect") || action.equals("points")) {
            return action + ": balance " + balance + " " + unit;
        }
        if (action.equals("spend")) {
            int amount = params.optInt("amount", -1);
            if (amount <= 0) {
                throw new Refusal("103", "points", "bad amount: " + params.opt("amount"));
            }
            if (amount > balance) {
                throw new Refusal("104", "points", "积分不足: 余额 " + balance + " " + unit + ", 需要 " + amount);
            }
            balances.put(account, balance - amount);
            return "spend " + amount + ": balance " + (balance - amount) + " " + unit;
        }
        if (action.equals("apps")) {
            JSONArray list = params.getJSONArray("apps");
            return "apps (type " + params.optString("t") + "): " + list.length() + " apps " + list;
        }
        String offer = data.getProperty("offer." + params.optInt("oid"));
        if (offer == null || !offer.startsWith(params.optString("pn") + "|")) {
            throw new Refusal("105", "offer", "unknown offer " + params.opt("oid") + " " + params.opt("pn"));
        }
        String[] fields = offer.split("\\|");
        String type = params.optString("t");
        String step = type.equals("5") ? "install" : type.equals("6") ? "checkin" : type.equals("0") ? "open" : null;
        if (step == null || !action.equals("report") && !action.equals("install")) {
            throw new Refusal("106", "offer", "unknown " + action + " type " + type);
        }
        String what = (action.equals("install") ? "installed (" + step + ")" : step) + " offer " + params.optInt("oid") + " " + fields[0];
        int reward = action.equals("install") ? Integer.parseInt(fields[2])
                : step.equals("checkin") ? Integer.parseInt(data.getProperty("checkin")) : 0;
        String once = action.equals("install") ? "install/" + account + "/" + fields[0]
                : "checkin/" + account + "/" + fields[0] + "/" + LocalDate.now();
        if (reward > 0 && !rewarded.add(once)) {
            throw new Refusal("107", "offer", "already rewarded: " + what);
        }
        balances.put(account, balance + reward);
        return what + (reward > 0 ? ": +" + reward + " " + unit + ", balance " + (balance + reward) : "");
    }

    /** The offers page: the balance and each offer, with the buttons that call the page's Methods. */
    private String page(AdServer.Request request, Properties data, JSONObject params, int balance) throws IOException {
        JSONArray installed = params.optJSONArray("aaa");
        String unit = data.getProperty("unit");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>米吉积分墙</title></head><body>"
                + "<p>余额 " + balance + " " + unit + "</p><ul>");
        int offers = 0;
        for (int id = 1; data.getProperty("offer." + id) != null; id++, offers++) {
            String[] f = data.getProperty("offer." + id).split("\\|");
            String args = "(" + id + ",'" + f[1] + "','" + f[0] + "','" + f[3] + "')";
            boolean has = installed != null && installed.toString().contains("\"" + f[0] + "\"");
            html.append("<li>").append(f[1]).append(" +").append(f[2]).append(" ").append(unit)
                    .append(has ? " <button onclick=\"Methods.open" + args + "\">打开</button>"
                            + " <button onclick=\"Methods.checkin" + args + "\">签到</button>"
                            : " <button onclick=\"Methods.install" + args + "\">安装</button>")
                    .append("</li>");
        }
        html.append("</ul><button onclick=\"Methods.refresh()\">刷新</button>"
                + " <button onclick=\"Methods.release()\">关闭</button></body></html>");
        request.respond(200, "text/html", html.toString());
        return "offers page: " + offers + " offers, balance " + balance + ", installed " + installed;
    }
}
