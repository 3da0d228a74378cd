package com.raldavia.hifi.model;

/**
 * An item of the right drawer's list
 */
public class DrawerItem {
	public int icon;
	public String name;
	public String categoryID;

	public DrawerItem(int icon, String name, String categoryID) {
		this.icon = icon;
		this.name = name;
		this.categoryID = categoryID;
	}
}
