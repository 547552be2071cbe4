/*
 * Marker interface without members; implementing it is all it asks.
 */
package com.miratra.richtext.gui;

public interface PanelShortcut {
}
