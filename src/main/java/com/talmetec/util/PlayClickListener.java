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
      this.activity.previewImage.setVisibility(View.INVISIBLE);
      this.activity.playButton.setVisibility(View.INVISIBLE);
      this.activity.mediaPlayer.start();
    }
  }
}
