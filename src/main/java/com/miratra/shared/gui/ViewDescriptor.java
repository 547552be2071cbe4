/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package com.miratra.shared.gui;

public interface ViewDescriptor {
}
