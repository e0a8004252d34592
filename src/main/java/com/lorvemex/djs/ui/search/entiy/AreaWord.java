package com.lorvemex.djs.ui.search.entiy;

import java.util.List;

/**
 * An area with its hit count and the words (cities or trades) under it.
 */
public class AreaWord {

	private String count;
	private String name;
	private List<Word> subWord;

	/**
	 * subWord is stored as given, not copied, so later changes to that list show here.
	 */
	public AreaWord(String count, String name, List<Word> subWord) {
		this.count = count;
		this.name = name;
		this.subWord = subWord;
	}

	public String getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public List<Word> getSubWord() {
		return subWord;
	}
}
