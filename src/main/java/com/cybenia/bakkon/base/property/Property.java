/*
 * Read-only view of an observable value: read it, and add or remove change listeners.
 */
package com.cybenia.bakkon.base.property;

/**
 * presenter property
 * @param <T>
 */
public interface Property<T> {
	
	T getValue();

	void addListener(OnValueChangedListener<T> listener);
	
	void removeListener(OnValueChangedListener<T> listener);
}
