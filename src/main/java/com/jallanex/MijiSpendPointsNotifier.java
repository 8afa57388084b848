package com.jallanex;

public interface MijiSpendPointsNotifier
{
  void getSpendPointsResponse(String unit, int points);

  void getSpendPointsResponseFailed(String error);
}
