/*
 * Serializable issue record: an identifier, two flags kept as strings such as "0" and "1", and a
 * modified date string, readable through getters only.
 */
package com.raldavia.hifi.model;

import java.io.Serializable;

/**
 * A magazine issue
 */
public class PdfInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String identifier;
	private String isSubscribeOnly;
	private String isSpecialFlag;
	private String modifiedDate;

	/**
	 * Leaves all four fields null, and with no setters such an object stays empty.
	 */
	public PdfInfo() {}

	public PdfInfo(String identifier, String isSubscribeOnly, String isSpecialFlag, String modifiedDate) {
		this.identifier = identifier;
		this.isSubscribeOnly = isSubscribeOnly;
		this.isSpecialFlag = isSpecialFlag;
		this.modifiedDate = modifiedDate;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getIsSubscribeOnly() {
		return isSubscribeOnly;
	}

	public String getIsSpecialFlag() {
		return isSpecialFlag;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}
}
