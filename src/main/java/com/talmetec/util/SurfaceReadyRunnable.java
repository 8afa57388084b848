package com.talmetec.util;

class SurfaceReadyRunnable
  implements Runnable
{
  final SurfaceCallback owner;

  SurfaceReadyRunnable(SurfaceCallback owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    this.owner.activity.preparePlayer();
  }
}
