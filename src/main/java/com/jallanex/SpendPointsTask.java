package com.jallanex;

class SpendPointsTask implements Runnable
{
  final PointsManager owner;

  SpendPointsTask(PointsManager owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    this.owner.handleSpendResponse(ConnectManager.post(this.owner.context, "spend", "amount", this.owner.amount));
  }
}
