package com.solretix.android.offers;

import java.util.TimerTask;

class RetryTimerTask extends TimerTask {

    final HeartbeatTask loader;

    RetryTimerTask(HeartbeatTask task) {
        loader = task;
    }

    @Override
    public void run() {
        AlarmReceiver.suppressed = false;
        loader.receiver.exitToHome(loader.context, loader.receiver.currentApp.packageName);
    }

}
