package com.talmetec.util;

import android.view.View;

class PlayClickListener
  implements View.OnClickListener
{
  final BctqwvNativeDetailActivity activity;

  PlayClickListener(BctqwvNativeDetailActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    if (this.activity.mediaPlayer != null)
    {
      this.activity.previewImage.setVisibility(4);
      this.activity.playButton.setVisibility(4);
      this.activity.mediaPlayer.start();
    }
  }
}
