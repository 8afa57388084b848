package com.jallanex;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

// Scans the installed apps (ScanTask) into LocalAppStore and uploads them; one scan at a time
class AppScanner
{
  final Context context;
  ScanTask task = null;
  final AtomicBoolean mScheduleState = new AtomicBoolean(false);

  AppScanner(Context context)
  {
    this.context = context;
  }

  void scan()
  {
    if (this.mScheduleState.compareAndSet(false, true))
    {
      this.task = new ScanTask(this);
      this.task.execute();
    }
  }
}
