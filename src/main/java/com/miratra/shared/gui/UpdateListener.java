/*
 * Single no-argument callback for being told about an update.
 */
package com.miratra.shared.gui;

public interface UpdateListener {
	void onUpdate();
}
