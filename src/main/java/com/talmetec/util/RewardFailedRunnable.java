package com.talmetec.util;

class RewardFailedRunnable
  implements Runnable
{
  final ClickRouter owner;

  RewardFailedRunnable(ClickRouter owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    // rewardMessage is read when this runs, not when the runnable was created.
    this.owner.rewardListener.gMF(this.owner.rewardMessage);
  }
}
