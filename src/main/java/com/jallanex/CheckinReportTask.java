package com.jallanex;

// Reports a checkin (type "6") in an installed offer's app
class CheckinReportTask extends OpenReportTask
{
  CheckinReportTask(OffersJavaScriptInterface owner, int offerId, String packageName)
  {
    super(owner, offerId, packageName);
    this.type = "6";
  }
}
