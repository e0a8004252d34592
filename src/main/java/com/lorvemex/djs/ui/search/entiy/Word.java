package com.lorvemex.djs.ui.search.entiy;

/**
 * A search word with its hit count, and the area or list it belongs to.
 */
public class Word {

	private String name;
	private String count;
	private String beLong;

	/**
	 * All three are stored as given, count as text; null is accepted for each.
	 */
	public Word(String name, String count, String beLong) {
		this.name = name;
		this.count = count;
		this.beLong = beLong;
	}

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}

	public String getBeLong() {
		return beLong;
	}
}
