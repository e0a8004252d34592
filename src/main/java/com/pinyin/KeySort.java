package com.pinyin;

/**
 * Gives the key (group) a value is filed under in a HashList.
 */
public interface KeySort<K, V> {

	/**
	 * HashList compares keys with equals and hashCode.
	 */
	K getKey(V value);
}
