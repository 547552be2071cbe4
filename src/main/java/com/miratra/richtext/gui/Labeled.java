package com.miratra.richtext.gui;

/**
 * Something with a label that can be sorted by it.
 */
public interface Labeled {
    LabelComparator COMPARATOR = new LabelComparator();

    String getLabel();
}
