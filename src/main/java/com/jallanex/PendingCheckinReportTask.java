package com.jallanex;

// The app to check in (type "6") is not installed yet: recorded, and reported once it is installed
class PendingCheckinReportTask extends PendingOpenReportTask
{
  PendingCheckinReportTask(OffersJavaScriptInterface owner, int offerId, String packageName)
  {
    super(owner, offerId, packageName);
    this.type = "6";
  }
}
