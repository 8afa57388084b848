package com.talmetec.util;

import android.os.Handler;
import android.view.SurfaceHolder;

class SurfaceCallback
  implements SurfaceHolder.Callback
{
  final BctqwvNativeDetailActivity activity;

  SurfaceCallback(BctqwvNativeDetailActivity activity)
  {
    this.activity = activity;
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    if (this.activity.mediaPlayer != null)
      this.activity.mediaPlayer.setDisplay(holder);
  }

  public void surfaceCreated(SurfaceHolder holder)
  {
    new Handler().post(new SurfaceReadyRunnable(this));
  }

  public void surfaceDestroyed(SurfaceHolder holder)
  {
    if ((this.activity.mediaPlayer != null) && (this.activity.mediaPlayer.isPlaying()))
      this.activity.mediaPlayer.stop();
  }
}
