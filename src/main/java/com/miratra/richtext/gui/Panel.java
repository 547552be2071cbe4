/*
 * Lets holders check whether a panel has already been disposed.
 */
package com.miratra.richtext.gui;

public interface Panel {
	boolean isDisposed();
}
