package com.cybenia.bakkon.base.property;

/**
 * value changed event
 * @param <T>
 */
public interface OnValueChangedListener<T> {
	
	/**
	 * Also called once with the current value when a listener is added.
	 */
	void onValueChanged(T value);

}
