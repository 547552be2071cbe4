/*
 * Receives the value an operation delivers once it completes.
 */
package com.miratra.common.gui;

public interface Callback<T> {
	void onComplete(T value);
}
