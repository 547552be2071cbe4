/*
 * Declares no methods; it serves only as a common type for implementing classes.
 */
package com.miratra.common.gui;

public interface ViewControl {
}
