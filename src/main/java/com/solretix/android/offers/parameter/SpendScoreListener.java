package com.solretix.android.offers.parameter;

/**
 * The result of consumer points callback Interface
 *
 */
public interface SpendScoreListener {
	
	/**
	 * Callback methods when consumption is successful
	 * @param integer consumption score
	 */
	 public void ConsumptionSuccess(int integer);
	 
	 /**
	  * Callback method when consumption fails
	  * string: Consumer points failure description of the reasons for the failure 
	  */
	 public void  ConsumptionLose(String string);
	
}
