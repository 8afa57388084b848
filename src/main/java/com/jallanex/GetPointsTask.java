package com.jallanex;

class GetPointsTask implements Runnable
{
  final PointsManager owner;

  GetPointsTask(PointsManager owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    this.owner.handlePointsResponse(ConnectManager.post(this.owner.context, "points"));
  }
}
