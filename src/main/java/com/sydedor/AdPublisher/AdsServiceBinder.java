package com.sydedor.AdPublisher;

import android.os.Binder;

/**
 * Returns the AdsService instance it was built with.
 */
public class AdsServiceBinder extends Binder {
	private AdsService service;

	public AdsServiceBinder(AdsService service){
		this.service = service;
	}

	public AdsService getService(){
		return service;
	}
}
