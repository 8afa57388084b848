package com.talmetec.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the wall's requests off the main thread and answers on it: the list requests through
 * MessageHandler, the install reward through rewardListener. It also opens an offer's app, or
 * downloads it, has it installed, opens it once installed and reports the install.
 */
final class ClickRouter implements ResultListener
{
    private static ClickRouter instance;
    final Context context;
    final MessageHandler handler;
    GALListener listListener;
    GATLListener taskListListener;
    /**
     * Told the new total after an install reward, or the server's message when the reward fails.
     */
    GMListener rewardListener;
    String rewardMessage;
    /**
     * The offer that is being downloaded and installed.
     */
    private HashMap<String, String> pending;

    private final BroadcastReceiver installReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context c, Intent intent)
        {
            HashMap<String, String> item = pending;
            if (item != null && intent.getData().getSchemeSpecificPart().equals(item.get("pack_name")))
            {
                pending = null;
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(item.get("pack_name"));
                if (launch != null)
                {
                    context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                report(item);
            }
        }
    };

    private ClickRouter(Context context)
    {
        this.context = context;
        handler = new MessageHandler(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(installReceiver, filter);
    }

    /**
     * One router for the application; call it on the main thread.
     */
    static synchronized ClickRouter getInstance(Context context)
    {
        if (instance == null || instance.context != context.getApplicationContext())
        {
            instance = new ClickRouter(context.getApplicationContext());
        }
        return instance;
    }

    void getList(String page, GALListener listener)
    {
        listListener = listener;
        request("list", "&page=" + page, 0);
    }

    void getTaskList(GATLListener listener)
    {
        taskListListener = listener;
        request("tasks", "", 2);
    }

    /**
     * Sends message what with the server's error code (null when unreachable), or what + 1 with
     * the rows.
     */
    private void request(final String path, final String params, final int what)
    {
        final String url = Bctqwv.url(context, path, params);
        new Thread()
        {
            public void run()
            {
                try
                {
                    JSONObject answer = new JSONObject(Bctqwv.decode(Bctqwv.fetch(url)));
                    if (answer.optInt("code", -1) != 0)
                    {
                        handler.obtainMessage(what, answer.optString("code")).sendToTarget();
                        return;
                    }
                    JSONArray list = answer.getJSONArray("list");
                    List items = new ArrayList();
                    for (int i = 0; i < list.length(); i++)
                    {
                        items.add(AppUtils.jsonToMap(list.getString(i)));
                    }
                    handler.obtainMessage(what + 1, items).sendToTarget();
                }
                catch (Exception e)
                {
                    handler.obtainMessage(what, null).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Opens the offer's app when it is installed, else downloads it.
     */
    void handleClick(Activity activity, HashMap<String, String> item)
    {
        String pkg = item.get("pack_name");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch != null)
        {
            activity.startActivity(launch);
            return;
        }
        pending = item;
        Toast.makeText(activity, "开始下载" + item.get("name"), Toast.LENGTH_SHORT).show();
        File apk = new File(AppUtils.getSdCardPath() + "/Android", pkg + ".apk");
        new ResultPoster(item.get("down_url"), apk, this).start();
    }

    /**
     * The download is done: has the apk installed.
     */
    public void onResult(String path)
    {
        if (path == null)
        {
            pending = null;
            Toast.makeText(context, "下载失败,请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void report(final HashMap<String, String> item)
    {
        final String url = Bctqwv.url(context, "install", "&ad_id=" + item.get("app_id"));
        new Thread()
        {
            public void run()
            {
                try
                {
                    JSONObject answer = new JSONObject(Bctqwv.decode(Bctqwv.fetch(url)));
                    if (answer.optInt("code", -1) == 0)
                    {
                        final long total = answer.optLong("total");
                        handler.post(new Runnable()
                        {
                            public void run()
                            {
                                rewardListener.gMS(total);
                            }
                        });
                        return;
                    }
                    rewardMessage = answer.optString("msg");
                }
                catch (Exception e)
                {
                    rewardMessage = "网络不给力,请重试";
                }
                handler.post(new RewardFailedRunnable(ClickRouter.this));
            }
        }.start();
    }
}
