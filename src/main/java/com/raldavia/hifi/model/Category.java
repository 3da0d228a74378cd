/*
 * Serializable holder of a category's name and id, both public fields.
 */
package com.raldavia.hifi.model;

import java.io.Serializable;

/**
 * A magazine category
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;
	public String categoryName;
	public String categoryID;
}
