package com.jallanex;

public abstract interface MijiSpendPointsNotifier
{
  public abstract void getSpendPointsResponse(String unit, int points);

  public abstract void getSpendPointsResponseFailed(String error);
}
