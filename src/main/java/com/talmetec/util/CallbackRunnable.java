package com.talmetec.util;

class CallbackRunnable
  implements Runnable
{
  final ResultPoster owner;
  final String result;

  CallbackRunnable(ResultPoster owner, String result)
  {
    this.owner = owner;
    this.result = result;
  }

  public void run()
  {
    this.owner.listener.onResult(this.result);
  }
}
