/*
 * Reports, through one query, whether a view carries a title.
 */
package com.miratra.richtext.gui;

public interface TitledView {

	boolean hasTitle();
}
