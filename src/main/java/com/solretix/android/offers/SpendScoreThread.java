/*
 * Worker thread that sends one score request to the server and reports the outcome. The action
 * picks the endpoint and body: 1 queries the score, 2 spends spendScore points on the offer, 3
 * records a sign-in for the offer. The reply gets up to three attempts, then is decrypted and
 * parsed. A non-negative score is stored and announced through the optional handler,
 * AdManager.messageHandler when a listener is set, and AdManager.adCallback for sign-ins. A parse
 * failure or no reply goes to the same callback and message handler as an error.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solretix.android.offers.parameter.SpendScoreListener;

final class SpendScoreThread extends Thread {

    /**
     * Expected to be 1, 2 or 3; any other value leaves server and data null for the fetch below.
     */
    final int action;

    final Context context;

    final int spendScore;

    final OfferItem offer;

    final  Handler handler;

    final SpendScoreListener listener;

    /**
     * Error text used when no reply arrives after all three attempts.
     */
    static final String NO_ANSWER = "网络连接错误，请稍后重试";

    SpendScoreThread(int action, Context context, int spendScore,
            OfferItem offer, Handler handler, SpendScoreListener listener) {
        this.action = action;
        this.context = context;
        this.spendScore = spendScore;
        this.offer = offer;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        int count = 0;
        String html = null;
        String server = null;
        String data = null;
        String uniqueKey = null;
        int signInNumber = 0;
        if (this.action == 1) {
            server = ServerConfig.baseUrl + "a/r/cs.action";
            data = AdManager.buildInfoRequest(context, "0");
        } else if (this.action == 2) {
            server = ServerConfig.baseUrl + "a/u/ops.action";
            data = AdManager.buildConsumeScoreRequest(context, spendScore,
                    offer.getUniqueKey());
        } else if (this.action == 3) {
            server = ServerConfig.baseUrl + "a/u/ssore.action";
            uniqueKey = offer.getUniqueKey();
            // The sign-in number sent is one more than the offer's maxPoints, so 3 gives 4.
            signInNumber = offer.getMaxPoints() + 1;
            data = AdManager.buildCheckInRequest(context, spendScore,
                    uniqueKey, signInNumber);
        }

        // Each null reply is followed by a five-second pause, including the third, so a dead
        // network costs about fifteen seconds before the failure path runs.
        while (count < 3) {
            html = NetworkFetcher.fetchAdHtml(context, server, data);
            if (html == null) {
                count++;
                try {
                    Thread.sleep(1000 * 5);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            } else {
                break;
            }
        }

        if (html != null) {
            html = DesCipher.decryptBase64(html, AdManager.decryptKey);

            // parseScore is given the action so it can read each reply format; a negative result
            // is handled as a failed request.
            int score = AdManager.parseScore(html, action);
            if (score >= 0) {
                // The new total is cached under AdScore/score before any notification, so code
                // reacting to the messages reads the updated value.
                OffersHelper.putSecureString(context, "AdScore",
                        "score", score + "");
                // 更新积分Handler
                if (handler != null) {
                    handler.sendEmptyMessage(3);
                }

                // 更新积分通知
                if (listener != null) {
                    Message msg = new Message();
                    msg.what = 3;
                    Bundle bundle = new Bundle();
                    // The bundle carries the negated spend, so spending 20 points is reported as
                    // -20.
                    bundle.putInt("spendScore", -spendScore);
                    msg.setData(bundle);
                    AdManager.messageHandler.sendMessage(msg);

                }

                // 如果是签到
                if (AdManager.adCallback != null
                        && this.action == 3) {
                    AdManager.adCallback.onSuccess(offer);
                }

            } else { //失败，需要回调
                // parseError may return null; then the sign-in callback gets an empty code and
                // message, and no error message is sent to AdManager.messageHandler.
                String[] errors = ResponseParser.parseError(html);
                //签到时
                if (AdManager.adCallback != null
                        && this.action == 3) {
                    String errorCode = "";
                    String errorMessage = "";
                    if (errors != null) {
                        // The first entry is used as the error code and the second as the message.
                        errorCode = errors[0];
                        errorMessage = errors[1];
                    }
                    AdManager.adCallback.onFailure(offer, errorCode,
                            errorMessage);
                }
                
                //消费时
                if (listener != null && errors != null) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("error", errors[0]);
                    msg.what = 4;
                    msg.setData(bundle);
                    AdManager.messageHandler.sendMessage(msg);
                    return;
                }
            }
        } else { //三次都没有应答（网络不可用），也需要回调
            // Without any reply, the sign-in callback gets an empty code with NO_ANSWER, and the
            // listener path gets NO_ANSWER as message 4.
            if (AdManager.adCallback != null && this.action == 3) {
                AdManager.adCallback.onFailure(offer, "", NO_ANSWER);
            }
            if (listener != null) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("error", NO_ANSWER);
                msg.what = 4;
                msg.setData(bundle);
                AdManager.messageHandler.sendMessage(msg);
            }
        }
    }
}
