/*
 * Timer task that, when it runs, clears AlarmReceiver's suppressed flag. It then calls exitToHome
 * on the heartbeat's receiver with its context and the current app's package name.
 */
package com.solretix.android.offers;

import java.util.TimerTask;

class RetryTimerTask extends TimerTask {

    final HeartbeatTask heartbeat;

    RetryTimerTask(HeartbeatTask task) {
        heartbeat = task;
    }

    @Override
    public void run() {
        // The flag is cleared before the call, so it is already false while exitToHome runs.
        AlarmReceiver.suppressed = false;
        heartbeat.receiver.exitToHome(heartbeat.context, heartbeat.receiver.currentApp.packageName);
    }

}
