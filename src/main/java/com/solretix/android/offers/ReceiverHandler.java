/*
 * Handler bound to an AlarmReceiver that passes every message to the base Handler, which does
 * nothing with it.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;

class ReceiverHandler extends Handler {
	final AlarmReceiver receiver;
	
	ReceiverHandler(AlarmReceiver receiver){
		this.receiver = receiver;
	}
	
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
