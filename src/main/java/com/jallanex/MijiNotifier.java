package com.jallanex;

public abstract interface MijiNotifier
{
  public abstract void getUpdatePoints(String unit, int points);

  public abstract void getUpdatePointsFailed(String error);
}
