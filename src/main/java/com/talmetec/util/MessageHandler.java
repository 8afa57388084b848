package com.talmetec.util;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class MessageHandler extends Handler
{
  final ClickRouter router;

  MessageHandler(ClickRouter router)
  {
    this.router = router;
  }

  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0:
    {
      String text = (String)message.obj;
      this.router.listListener.gALF(text);
      break;
    }
    case 1:
    {
      List items = (List)message.obj;
      this.router.listListener.gALS(items);
      break;
    }
    case 2:
    {
      String text = (String)message.obj;
      this.router.taskListListener.gALF(text);
      break;
    }
    case 3:
    {
      List items = (List)message.obj;
      this.router.taskListListener.gALS(items);
      break;
    }
    default:
      break;
    }
  }
}
