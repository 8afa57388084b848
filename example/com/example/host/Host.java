/*
 * The example host's driver, run by Robolectric: starts the ad-server stand-in, gives the device the
 * state a real phone has, launches HostActivity, then performs the steps given in -Dsteps="..."
 * (separated by ';') and prints what the screen shows after each one (a page that a WebView posts is
 * fetched by PostingWebView); at the end it writes target/host.png. Another app that an intent opens
 * is on top of the running task until back. Steps:
 *   click:TEXT  tap:X,Y  row:N  scroll  js:NAME.METHOD(ARGS)  back  broadcast:ACTION[,KEY=VALUE...]  install:PACKAGE  remove:PACKAGE  wait:MS  alarm  clear
 */
package com.example.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.standin.AdServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PostingWebView.class, Host.PostedNotifications.class, GifMovie.class, Host.DeviceClock.class})
public class Host {
    // Activities in launch order; the last is the top one, and only it is resumed.
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    // One controller per service class, so a later start reaches the same instance with another
    // onStartCommand instead of a new onCreate.
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    // Keyed by identity, so each posted Notification object is reported once, even if it is posted
    // again.
    private final Set<Notification> seenNotifications = Collections.newSetFromMap(new IdentityHashMap<>());
    private Application app;
    // The toast count already reported, so that a report prints only toasts shown since then.
    private int toasts;
    // The start id for onStartCommand, counted across all services: the first start gets 1.
    private int serviceStarts;

    @Test
    public void run() throws Exception {
        AdServer.start();
        // the ads' apks come at a phone network's pace
        AdServer.apkPartPauseMs = 700;
        app = RuntimeEnvironment.getApplication();
        prepareDevice(app);
        // its media player plays the videos that pages hand it (3 s each)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 200));
        launch(new Intent(app, HostActivity.class));
        // Lets the launch's posted work run before the first report.
        settle(300);
        report("start");
        // With no steps, only the start report is printed; blank pieces, such as one after a
        // trailing ';', are skipped.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            perform(step);
            settle(300);
            report(step);
        }
        // FileOutputStream doesn't create directories, so target/ must already exist under
        // project.dir.
        screenshot(new File(System.getProperty("project.dir", "."), "target/host.png"));
    }

    /** Gives the device what a real phone running the host app has: network, storage, permissions, ids. */
    public static void prepareDevice(Application app) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Both the active network and the per-type lookup are set, so getActiveNetworkInfo and
        // getNetworkInfo(TYPE_WIFI) give the same connected Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Every permission the manifest requests is granted, so the app's permission checks pass.
        shadowOf(app).grantPermissions(self.requestedPermissions);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setImei("860000000000001");
        shadowOf(tm).setSubscriberId("460000000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        // Stamped with the current time, so the fix looks recent to code that checks its age.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // Robolectric registers the manifest's receivers with their actions only; those whose filter
        // names data (PACKAGE_ADDED's package:) are registered with their whole filter, as a device does
        PackageInfo withReceivers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
        // receivers is null when the manifest declares none.
        for (ActivityInfo receiver : withReceivers.receivers == null ? new ActivityInfo[0] : withReceivers.receivers) {
            for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(new ComponentName(app, receiver.name))) {
                if (filter.countDataSchemes() > 0) {
                    // Each data-bearing filter gets its own new receiver instance, so the receiver
                    // class needs a no-argument constructor.
                    app.registerReceiver((BroadcastReceiver) Class.forName(receiver.name).getDeclaredConstructor().newInstance(), filter);
                }
            }
        }
    }

    /** Puts the given activity on top of the device's one running task. */
    public static void setTopActivity(Activity activity) {
        setTopComponent(activity, activity.getComponentName());
    }

    /** Puts the given activity (ours or another app's) on top of the device's one running task. */
    public static void setTopComponent(Context context, ComponentName top) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        task.baseActivity = new ComponentName(context, HostActivity.class);
        task.numActivities = 1;
        // setTasks replaces the whole list: the device always has this single task, based on
        // HostActivity.
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** Runs the main looper (and its clock) until the condition holds; false after timeoutMs real milliseconds. */
    public static boolean await(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The timeout is in real time; each round moves the looper clock on by 20 ms and also
        // sleeps 20 ms, so other threads get real time too.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return true;
    }

    /** Makes the package appear installed (with a launcher activity) and sends PACKAGE_ADDED. */
    public static void install(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".MainActivity";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // This launcher entry is what getLaunchIntentForPackage finds, and startStarted needs it
        // to put this package on top when an intent opens it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
        // The package: data lets receivers registered in prepareDevice with a data scheme match.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    /** Removes the package (and its launcher activity) from the device and sends PACKAGE_REMOVED. */
    public static void remove(Application app, String pkg) {
        shadowOf(app.getPackageManager()).removePackage(pkg);
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
    }

    private void perform(String step) throws Exception {
        // Splits at the first ':' only, so the argument may hold more colons: "js:B.f('a:b')"
        // gives verb js and argument B.f('a:b').
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "click": click(arg); break;
            case "tap": tap(arg); break;
            case "row": row(Integer.parseInt(arg.trim())); break;
            case "scroll": scroll(); break;
            case "js": js(arg); break;
            case "back": back(); break;
            case "broadcast": broadcast(arg); break;
            case "install": install(app, arg.trim()); break;
            case "remove": remove(app, arg.trim()); break;
            case "wait": settle(Long.parseLong(arg.trim())); break;
            case "alarm": alarm(); break;
            case "clear": clear(); break;
            default: throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    // Searches the showing dialog before the activity, matching the trimmed text, or the content
    // description of a view that isn't a TextView.
    private void click(String text) {
        View view = null;
        for (View root : roots()) {
            view = find(root, text);
            if (view != null) {
                break;
            }
        }
        if (view == null) {
            throw new IllegalStateException("no visible view with text: " + text);
        }
        // Walks up from the match: a row of an AdapterView gets an item click, otherwise the
        // nearest clickable ancestor is clicked.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                if (!v.isEnabled()) {
                    // A disabled clickable ancestor stops the walk, as a tap on a phone would do
                    // nothing.
                    System.out.println("  disabled, a tap does nothing: " + text);
                    return;
                }
                v.performClick();
                return;
            }
        }
        // With no clickable ancestor, the matched view is clicked anyway.
        view.performClick();
    }

    /** Taps the screen with a finger at pixel X,Y of host.png: the showing dialog, else the top activity. */
    private void tap(String arg) {
        View screen = top().getWindow().getDecorView();
        View root = roots().get(0);
        // host.png has the activity's size and shows a dialog centred on it, so its pixel is moved
        // into the dialog's frame: a 480-wide screen with a 400-wide dialog maps x 240 to 200.
        // Without a dialog, the offset is 0.
        float x = Float.parseFloat(arg.split(",")[0].trim()) - (screen.getWidth() - root.getWidth()) / 2f;
        float y = Float.parseFloat(arg.split(",")[1].trim()) - (screen.getHeight() - root.getHeight()) / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up carries an event time 50 ms after the down.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void row(int n) {
        for (View root : roots()) {
            List<AdapterView<?>> lists = new ArrayList<>();
            collect(root, AdapterView.class, lists);
            for (AdapterView<?> list : lists) {
                // The first shown list with more than n rows is used.
                if (list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() > n) {
                    int child = n - list.getFirstVisiblePosition();
                    // A row on screen is clicked as laid out (first visible 5, n 7 gives child 2);
                    // one off screen is built fresh by the adapter.
                    View view = child >= 0 && child < list.getChildCount() ? list.getChildAt(child)
                            : list.getAdapter().getView(n, null, list);
                    list.performItemClick(view, n, list.getAdapter().getItemId(n));
                    return;
                }
            }
        }
        throw new IllegalStateException("no visible list with row " + n);
    }

    /** Drags the visible list up to its end with a finger, so that it reports its scroll states as on a phone. */
    private void scroll() throws Exception {
        for (View root : roots()) {
            List<AbsListView> lists = new ArrayList<>();
            collect(root, AbsListView.class, lists);
            for (AbsListView list : lists) {
                if (list.isShown()) {
                    // Jumps near the end first and lets the list lay out, so that the drag reaches
                    // its end.
                    list.setSelection(list.getCount() - 1);
                    settle(100);
                    long down = SystemClock.uptimeMillis();
                    float x = list.getWidth() / 2f;
                    float y = list.getHeight() * 0.8f;
                    list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                    // Ten moves of 10 px, 50 ms apart, take the finger up 100 px from 80% of the
                    // list's height before it lifts.
                    for (int i = 1; i <= 10; i++) {
                        list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 10, 0));
                    }
                    list.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, x, y - 100, 0));
                    return;
                }
            }
        }
        throw new IllegalStateException("no visible list to scroll");
    }

    private void js(String call) throws Exception {
        // The interface name ends at the first '.' and the method at the first '('; the arguments
        // run to the last ')'.
        String name = call.substring(0, call.indexOf('.'));
        String method = call.substring(call.indexOf('.') + 1, call.indexOf('('));
        List<String> args = splitArgs(call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')));
        for (View root : roots()) {
            List<WebView> webViews = new ArrayList<>();
            collect(root, WebView.class, webViews);
            for (WebView webView : webViews) {
                Object target = shadowOf(webView).getJavascriptInterface(name);
                if (target == null) {
                    continue;
                }
                // getMethods returns only public methods, in no fixed order, so among overloads
                // with the same number of parameters any one may be chosen.
                for (Method m : target.getClass().getMethods()) {
                    if (m.getName().equals(method) && m.getParameterCount() == args.size()) {
                        Object[] values = new Object[args.size()];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = convert(args.get(i), m.getParameterTypes()[i]);
                        }
                        // Needed when the interface class itself isn't public; reflection refuses
                        // to call its public methods otherwise.
                        m.setAccessible(true);
                        Object result = m.invoke(target, values);
                        System.out.println("  js " + name + "." + method + " -> " + result);
                        return;
                    }
                }
                // Only the first WebView that has the interface is tried.
                throw new IllegalStateException("no method " + method + " with " + args.size() + " arguments on " + name);
            }
        }
        throw new IllegalStateException("no WebView has the interface " + name);
    }

    // A quote ' or " keeps commas inside an argument and is dropped; there are no escapes. "'a,b',
    // 2" gives [a,b] and [2]; "''" gives one empty argument; an empty string gives none.
    private static List<String> splitArgs(String raw) {
        List<String> args = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        char quote = 0;
        for (char c : raw.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    cur.append(c);
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == ',') {
                args.add(cur.toString().trim());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        if (!raw.trim().isEmpty()) {
            args.add(cur.toString().trim());
        }
        return args;
    }

    // Other parameter types get the string as it is. Boolean.parseBoolean gives false for anything
    // but "true", in any case.
    private static Object convert(String value, Class<?> type) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(value);
        if (type == long.class || type == Long.class) return Long.parseLong(value);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(value);
        if (type == double.class || type == Double.class) return Double.parseDouble(value);
        if (type == float.class || type == Float.class) return Float.parseFloat(value);
        return value;
    }

    private void back() {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        // While another app is on top, back only brings this app's top activity back; no key is
        // sent.
        if (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(app.getPackageName())) {
            setTopActivity(top());
            System.out.println("  back from the other app");
            return;
        }
        Dialog dialog = showingDialog();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // A showing dialog gets the key instead of the activity; the key goes down and then up, as
        // on a phone.
        if (dialog != null) {
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else {
            top().dispatchKeyEvent(down);
            top().dispatchKeyEvent(up);
        }
    }

    private void broadcast(String arg) {
        // Extras are KEY=VALUE strings split at ','; every extra needs '=', and a value keeps its
        // spaces and may hold '=' but not ','. "A,k=1, j= 2" gives k "1" and j " 2".
        String[] parts = arg.split(",");
        Intent intent = new Intent(parts[0].trim());
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            intent.putExtra(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1));
        }
        app.sendBroadcast(intent);
    }

    /** The device's clock reaches its next scheduled alarm, which goes off. */
    private void alarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        if (next == null) {
            System.out.println("  no alarm is scheduled");
            return;
        }
        System.out.println("  alarm goes off: " + shadowOf(next.operation).getSavedIntent());
        alarms.fireAlarm(next);
    }

    /** The user swipes the latest notification away: it goes, and its delete intent is sent. */
    private void clear() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] shown = nm.getActiveNotifications();
        if (shown.length == 0) {
            System.out.println("  no notification to clear");
            return;
        }
        // The last notification listed is the one cleared.
        StatusBarNotification latest = shown[shown.length - 1];
        // Cancels by tag and id together, since a tagged notification isn't found by its id alone.
        nm.cancel(latest.getTag(), latest.getId());
        System.out.println("  cleared: " + latest.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
        if (latest.getNotification().deleteIntent != null) {
            // Cancelling doesn't send the delete intent, because on a phone only the user's
            // dismissal does, so it is sent here.
            latest.getNotification().deleteIntent.send();
        }
    }

    /** Lets time pass: runs the main looper (its clock too), starts what was started, for ms real milliseconds. */
    private void settle(long ms) throws Exception {
        // At least one round runs, even for 0 ms. Each round moves the looper clock on 25 ms and
        // sleeps 25 ms real, so 300 ms gives about 12 rounds; the final idle runs what is due
        // without moving the clock.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            startStarted();
            Thread.sleep(25);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startStarted() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> cls = ownClass(intent, Service.class);
            if (cls == null) {
                // A service intent for another app is only printed and never started.
                System.out.println("  service intent: " + intent);
                continue;
            }
            ServiceController<? extends Service> controller = services.get(cls);
            if (controller == null) {
                controller = Robolectric.buildService(cls.asSubclass(Service.class), intent).create();
                services.put(cls, controller);
            }
            // Flags 0; each start gets the next start id.
            controller.withIntent(intent).startCommand(0, ++serviceStarts);
            System.out.println("  service started: " + cls.getName());
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            Class<?> cls = ownClass(intent, Activity.class);
            if (cls == null) {
                System.out.println("  intent: " + intent + (intent.getData() != null ? " data=" + intent.getData() : ""));
                ComponentName other = intent.getComponent();
                // An implicit intent is resolved; an explicit one to another app is used as it is.
                ResolveInfo info = other == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
                if (info != null && info.activityInfo != null) {
                    other = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                }
                // Only an installed package with a launcher activity, for example one added by
                // install:, goes on top; the rest are only printed.
                if (other != null && app.getPackageManager().getLaunchIntentForPackage(other.getPackageName()) != null) {
                    setTopComponent(app, other);
                    System.out.println("  on top: " + other.flattenToShortString());
                }
                continue;
            }
            launch(intent);
        }
        // Goes from the top down, so removing an entry leaves the indices still to be visited
        // valid.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                ActivityController<? extends Activity> controller = activities.remove(i);
                if (!activity.isDestroyed()) {
                    controller.pause().stop().destroy();
                }
                System.out.println("  finished: " + activity.getClass().getName());
                // Only when the removed activity was the top one and another lies below does that
                // one restart, resume and become the task's top.
                if (i == activities.size() && i > 0) {
                    activities.get(i - 1).restart().resume();
                    setTopActivity(top());
                }
            }
        }
    }

    // Returns this app's class of the given kind for the intent, else null; only activity intents
    // are resolved when they name no component.
    private Class<?> ownClass(Intent intent, Class<?> kind) {
        ComponentName component = intent.getComponent();
        if (component == null && kind == Activity.class) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(component.getClassName());
            return kind.isAssignableFrom(cls) ? cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void launch(Intent intent) throws Exception {
        if (!activities.isEmpty()) {
            // The old top is paused and stopped before the new one is created, in a phone's order.
            activities.get(activities.size() - 1).pause().stop();
        }
        // The intent must resolve to one of this app's activities; otherwise ownClass gives null
        // and this throws.
        Class<? extends Activity> cls = ownClass(intent, Activity.class).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        activities.add(controller);
        // Set before setup, so the new activity already sees itself as the task's top during
        // onCreate and onResume.
        setTopActivity(controller.get());
        controller.setup();
        System.out.println("  launched: " + cls.getName());
    }

    private Activity top() {
        // Needs at least one activity; once the only one has finished, this throws.
        return activities.get(activities.size() - 1).get();
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // The dialog comes first, so click, js and tap act on it before the activity.
        Dialog dialog = showingDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private void report(String step) {
        System.out.println("== " + step);
        Activity top = top();
        System.out.println("activity: " + top.getClass().getName());
        System.out.println("texts: " + String.join(" | ", texts(top.getWindow().getDecorView())));
        Dialog dialog = showingDialog();
        if (dialog != null) {
            String title = dialog instanceof AlertDialog ? " title=" + shadowOf((AlertDialog) dialog).getTitle()
                    + " message=" + shadowOf((AlertDialog) dialog).getMessage() : "";
            System.out.println("dialog:" + title + " texts: " + String.join(" | ", texts(dialog.getWindow().getDecorView())));
        }
        // The toast count only grows; after several toasts in one step, only the latest text is
        // printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Taken from PostedNotifications, so notifications cancelled during the step are still
        // reported.
        for (Notification n : PostedNotifications.all()) {
            if (seenNotifications.add(n)) {
                System.out.println("notification: ticker=" + n.tickerText
                        + " title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Windows of system types, at or above FIRST_SYSTEM_WINDOW, are overlays added through
            // the WindowManager, outside any activity.
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                System.out.println("overlay: " + String.join(" | ", texts(window)));
            }
        }
        for (View root : roots()) {
            List<WebView> webViews = new ArrayList<>();
            collect(root, WebView.class, webViews);
            for (WebView webView : webViews) {
                System.out.println("webview: " + shadowOf(webView).getLastLoadedUrl());
                ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
                if (page != null) {
                    // Tags are stripped and whitespace is collapsed, leaving the page's text.
                    System.out.println("page: " + page.historyUrl + ": " + page.data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
                }
            }
        }
    }

    private static List<String> texts(View root) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            if (view.isShown() && view.getText().length() > 0) {
                // A line break inside one view shows as " / ", since " | " separates views.
                texts.add(view.getText().toString().trim().replace("\n", " / "));
            }
        }
        return texts;
    }

    private static View find(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, View.class, views);
        for (View view : views) {
            CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            if (view.isShown() && shown != null && shown.toString().trim().equals(text)) {
                return view;
            }
        }
        return null;
    }

    // Depth first, each parent before its children; subclasses of type count.
    private static <T> void collect(View view, Class<? super T> type, List<T> out) {
        if (type.isInstance(view)) {
            @SuppressWarnings("unchecked") T t = (T) view;
            out.add(t);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, out);
            }
        }
    }

    private void screenshot(File file) throws Exception {
        View decor = top().getWindow().getDecorView();
        // createBitmap refuses a zero size, which a decor not yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = showingDialog();
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            // Half-transparent black dims the activity, and the dialog is centred, with the same
            // offset that tap undoes.
            canvas.drawColor(0x80000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - dialogDecor.getWidth()) / 2f, (bitmap.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    /** Keeps each notification as it is posted, so that a step's report shows one cancelled during the step. */
    @Implements(NotificationManager.class)
    public static class PostedNotifications extends ShadowNotificationManager {
        /**
         * Synchronized, since notifications may be posted off the main thread.
         */
        private static final List<Notification> posted = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            posted.add(notification);
            super.notify(tag, id, notification);
        }

        public static List<Notification> all() {
            synchronized (posted) {
                // Copied under the list's lock, so a report can go through it while others post.
                return new ArrayList<>(posted);
            }
        }
    }

    /** The device's clock: SystemClock.sleep off the main thread blocks for that long, as on a phone, instead of moving the clock on at once. */
    @Implements(SystemClock.class)
    public static class DeviceClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            // On the main thread, Robolectric's behaviour stays: the clock moves on at once
            // without blocking. Elsewhere, real time passes and the clock doesn't move.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(millis);
            } else {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    // An interrupt ends the sleep early and keeps the thread's interrupt flag set.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** The dialog that is showing, if any. */
    private static Dialog showingDialog() {
        // Only the latest dialog is looked at; an earlier one still showing is not found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
