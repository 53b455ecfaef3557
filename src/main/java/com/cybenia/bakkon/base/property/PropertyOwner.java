/*
 * Observable value that splits writing from reading: only the owner has the setter, while
 * getProperty hands out a read-and-listen view of the same inner object. Every read, write,
 * listener change and notification runs under one monitor, so listeners are called while that lock
 * is held.
 */
package com.cybenia.bakkon.base.property;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * presenter property
 * @param <T>
 */
public class PropertyOwner<T> {
	
	private final PropertyImpl<T> property;
	
	public PropertyOwner(T value) {
		property = new PropertyImpl<>(value);
	}
	
	public T getValue() {
		return property.getValue();
	}
	
	public void setValue(T value) {
		property.setValue(value);
	}
	
	public Property<T> getProperty() {
		return property;
	}
	
	private class PropertyImpl<T> implements Property<T> {
		
		private final Object monitor = new Object();
		
		private T value;
		/**
		 * Copy-on-write list, so a listener that removes itself during dispatch does not break the
		 * loop.
		 */
		private CopyOnWriteArrayList<OnValueChangedListener<T>> listeners = new CopyOnWriteArrayList<>();
		
		public PropertyImpl(T value) {
			this.value = value;
		}

		@Override
		public T getValue() {
			synchronized (monitor) {
				return value;
			}
		}
		
		private void setValue(T value) {
			synchronized (monitor) {
				this.value = value;
				dispatchValueChanged();
			}
		}
		
		private void dispatchValueChanged() {
			synchronized (monitor) {
				
				for(OnValueChangedListener<T> listener : listeners) {
					listener.onValueChanged(value);
				}
			}
		}

		@Override
		public void addListener(OnValueChangedListener<T> listener) {
			synchronized (monitor) {
				if(listener == null){
					throw new RuntimeException("Listener must be != null");
				}
				// Adding the same listener twice throws instead of being ignored.
				if(listeners.contains(listener)) {
					throw new RuntimeException("Trying to add already added listener");
				}
				listeners.add(listener);
				// A new listener gets the current value at once, so it never misses the initial
				// state.
				listener.onValueChanged(value);
			}
		}

		@Override
		public void removeListener(OnValueChangedListener<T> listener) {
			synchronized (monitor) {
				listeners.remove(listener);
			}
		}
	}
}
