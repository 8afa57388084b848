package com.jallanex;

// Reports that an offer's app is being downloaded to install (type "5"), and records the offer so that
// AppStatusReceiver reports its install
class InstallReportTask extends OpenReportTask
{
  InstallReportTask(OffersJavaScriptInterface owner, int offerId, String packageName)
  {
    super(owner, offerId, packageName);
    this.type = "5";
  }

  public void run()
  {
    LocalAppStore.saveOffer(this.owner.activity, this.offerId, this.packageName, this.type);
    super.run();
  }
}
