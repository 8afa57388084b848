/*
 * A timer task that drives a simulated percentage for one of two progress labels, chosen by target
 * (0 or 1), by posting messages to the activity's progressHandler. Until finishing is set,
 * progress follows a curve shaped by duration. accelerate then moves it to 100 in equal steps, and
 * the task cancels itself.
 */
package com.talmetec.util;

import java.util.TimerTask;

class ProgressTask extends TimerTask
{
    final BctqwvNativeActivity activity;     
    int ticks = 0;     
    boolean finishing = false;     
    int duration = 3;     
    int progress = 0;     
    int step = 0;
    int target = 0;

    public ProgressTask(BctqwvNativeActivity activity, int target)
    {
        super();
        this.activity = activity;
        this.target = target;
    }

    void accelerate()
    {
        this.finishing = true;
        // The remaining distance is split into about five steps: progress 60 gives step 8, which
        // runs 68, 76, 84, 92, 100. With fewer than 5 left the division gives 0, which is forced
        // to 1.
        if (this.progress < 98)
        {
            this.step = ((100 - this.progress) / 5);
            if (this.step == 0)
                this.step = 1;
        }
    }
    /**
     * step is not reset here; only accelerate recomputes it.
     */
    void restart(int duration)
    {
        this.ticks = 0;
        this.duration = duration;
        this.finishing = false;
        this.progress = 0;
    }
    @Override     
    public void run()
    {
        if (!this.finishing)
        {
            ticks += 1;
            // after 600 ticks the progress is driven to completion
            if (ticks == 20 * 30)
                accelerate();
            else if (progress < 98 && ticks < duration * 20 - 1)
            {
                // progress = -t²/(4d²) + 10t/d, which peaks at 100 when t = 20d. With duration 3,
                // tick 10 gives 30 and tick 52 gives 98; after that the progress < 98 check stops
                // further updates until accelerate runs.
                float quadratic = 1f / (duration * 2 * duration * 2);
                float linear = 10f / duration;
                progress = (int) ((quadratic * (-ticks * ticks)) + linear * ticks);
                if (target == 0)
                	activity.progressHandler.obtainMessage(145, progress).sendToTarget();
                if (target == 1)
                	activity.progressHandler.obtainMessage(147, progress).sendToTarget();
            }
        }
        else
        {
            progress += step;
            // At 98 or more the value snaps to 100, the hide code is sent and the task cancels.
            // The percent message that follows still reports 100.
            if (progress >= 98)
            {
                progress = 100;
                if (target == 0)
                	activity.progressHandler.obtainMessage(146).sendToTarget();
                if (target == 1)
                	activity.progressHandler.obtainMessage(148, progress).sendToTarget();
                cancel();
            }
            if (target == 0)
            	activity.progressHandler.obtainMessage(145, progress).sendToTarget();
            if (target == 1)
            	activity.progressHandler.obtainMessage(147, progress).sendToTarget();
        }
    }
}
