/*
 * Holds a genre label and its selected flag.
 */
package com.lorvemex.djs.bean;

/**
 * A selectable genre of LiveMoveGenreAdapter.
 */
public class SimpleDate {

	private String text;
	/**
	 * Reads false until setSelected(true) is called.
	 */
	private boolean selected;

	public String getText() {
		return text;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
