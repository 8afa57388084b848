package com.solretix.android.offers.parameter;

/**
 * Advertising needs to show product logo, is countdown, were off, do not need
 * At least one element is shown
 */
public enum AdType {

	/**
	 * Each constant carries a fixed integer code, and getValue returns that code unchanged.
	 */
	OFFER(7);

	private final int value;

	AdType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
