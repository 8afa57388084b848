package com.talmetec.util;

class RefreshRunnable
  implements Runnable
{
  final ClickRouter owner;

  RefreshRunnable(ClickRouter owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    this.owner.messageCallback.gMF(this.owner.messageValue);
  }
}
