package com.talmetec.util;

class CallbackRunnable
  implements Runnable
{
  final ResultPoster owner;
  final String key;

  CallbackRunnable(ResultPoster owner, String key)
  {
    this.owner = owner;
    this.key = key;
  }

  public void run()
  {
    this.owner.listener.oPR(this.key);
  }
}
