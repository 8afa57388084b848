package com.talmetec.util;

import android.view.View;

class FinishClickListener
  implements View.OnClickListener
{
  final BctqwvNativeDetailActivity activity;

  FinishClickListener(BctqwvNativeDetailActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.finish();
  }
}
