package com.talmetec.util;

import android.view.View;

class ActionClickListener
  implements View.OnClickListener
{
  final BctqwvNativeDetailActivity activity;

  ActionClickListener(BctqwvNativeDetailActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    ClickRouter.getInstance(this.activity).handleClick(this.activity, this.activity.detailData);
  }
}
