package com.solretix.android.offers;

import java.io.Serializable;

/**
 * Serializable holder of a key, a label and a value, all null at start. This class has no setter
 * for key.
 */
class StoredRecord implements Serializable {

	/**
	 * keyName
	 */
	private String key;

	/**
	 * Val label
	 */
	private String label;

	/**
	 * the record value
	 */
	private String value;

	/**
	 * Get the key name .
	 * 
	 * @return Returns the key name
	 */
	public String getKey() {
		return key;
	}

	/**
	 * <p>
	 * Description:Sets the record value
	 * </p>
	 * 
	 * @param value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * <p>
	 * Description:Get the record value
	 * </p>
	 * 
	 * @return record value
	 */
	public String getValue() {
		return this.value;
	}

	/**
	 * <p>
	 * Description: Sets label of the system information.
	 * </p>
	 * 
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * <p>
	 * Description: Gets a label of system information
	 * </p>
	 * 
	 * @return System Information tags
	 */
	public String getLabel() {
		return this.label;
	}

}
