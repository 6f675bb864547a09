/*
 * Mutable home-grid entry holding its type, position, column count, scale and selection flag; the
 * constructor overwrites both field defaults.
 */
package com.zenmelin.wanya.module.home.model;

public class HomeEntry {
	public HomeEntryType type;
	public int index;
	public int column = 1;
	public float scale = 3;
	public boolean selected;

	public HomeEntry(HomeEntryType t, int index, int column, float scale) {
		this.column = column;
		this.index = index;
		type = t;
		this.scale = scale;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
