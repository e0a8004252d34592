package com.pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Values grouped under keys: each value is filed under the key its KeySort gives, keys keep their
 * order (added, or as last sorted) and are reached by index.
 */
public class HashList<K, V> {

	private KeySort<K, V> keySort;
	private List<K> keys = new ArrayList<K>();
	private HashMap<K, List<V>> map = new HashMap<K, List<V>>();

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	public boolean add(V value) {
		K key = keySort.getKey(value);
		// A key joins keys on its first value, so keys stay in first-seen order until
		// sortKeyComparator.
		List<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
			keys.add(key);
		}
		return list.add(value);
	}

	public void sortKeyComparator(Comparator<? super K> comparator) {
		// Sorts the keys only. Values keep their add order within each key.
		Collections.sort(keys, comparator);
	}

	public int size() {
		return keys.size();
	}

	public List<V> getValueListIndex(int keyIndex) {
		// An index out of range throws.
		return map.get(keys.get(keyIndex));
	}

	public V getValueIndex(int keyIndex, int valueIndex) {
		return getValueListIndex(keyIndex).get(valueIndex);
	}

	/** Index of the key, or -1 when no value is filed under it. */
	public int indexOfKey(K key) {
		// Found by equals, checking keys one by one.
		return keys.indexOf(key);
	}
}
