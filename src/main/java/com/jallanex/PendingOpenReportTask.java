package com.jallanex;

// The app to open (type "0") is not installed yet: records the offer, which AppStatusReceiver reports
// once the app is installed
class PendingOpenReportTask extends OpenReportTask
{
  PendingOpenReportTask(OffersJavaScriptInterface owner, int offerId, String packageName)
  {
    super(owner, offerId, packageName);
  }

  public void run()
  {
    LocalAppStore.saveOffer(this.owner.activity, this.offerId, this.packageName, this.type);
  }
}
