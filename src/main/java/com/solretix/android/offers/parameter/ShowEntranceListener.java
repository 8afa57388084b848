package com.solretix.android.offers.parameter;

/**
 *  Return to a listener callback interface
 */
public interface ShowEntranceListener {
	
	/**
	 * Is called when the admissions will display
	 */
	public void Entrancedisplay();
	
	/**
	 * Is called when the admissions will be hidden
	 */
	public void EntranceHide();
}
