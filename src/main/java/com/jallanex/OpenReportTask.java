package com.jallanex;

// Reports that the page opened an installed offer's app (type "0"); the other report tasks differ in type and in when they report
class OpenReportTask implements Runnable
{
  final OffersJavaScriptInterface owner;
  final int offerId;
  final String packageName;
  String type = "0";

  OpenReportTask(OffersJavaScriptInterface owner, int offerId, String packageName)
  {
    this.owner = owner;
    this.offerId = offerId;
    this.packageName = packageName;
  }

  public void run()
  {
    ConnectManager.report(this.owner.activity, "report", this.offerId, this.packageName, this.type);
  }
}
