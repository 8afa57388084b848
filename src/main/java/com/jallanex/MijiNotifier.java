package com.jallanex;

public interface MijiNotifier
{
  void getUpdatePoints(String unit, int points);

  void getUpdatePointsFailed(String error);
}
