package com.sydedor.AdPublisher;

// 由宿主应用实现，收到奖励时回调
public interface ReceiveNotifier {
	/**
	 * Called on the main thread through ReceiveNotifyTask.
	 */
	void onReceive(String currencyName, float receiveAmount, float totalAmount, String serverOrderId);
}
