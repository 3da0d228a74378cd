package com.raldavia.hifi.model;

import java.io.Serializable;

/**
 * An advert kept in the offline cache
 */
public class Advertisement implements Serializable {
	private static final long serialVersionUID = 1L;
}
