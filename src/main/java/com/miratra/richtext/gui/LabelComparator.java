/*
 * Orders Labeled objects by their label strings, with null objects sorted first.
 */
package com.miratra.richtext.gui;

import java.util.Comparator;

public final class LabelComparator implements Comparator {

    public int compareLabels(Labeled l1, Labeled l2) {
        if (l1 == null && l2 == null) {
            return 0;
        } else if (l1 == null) {
            return -1;
        } else if (l2 == null) {
            return 1;
        }
        return l1.getLabel().compareTo(l2.getLabel());
    }

    @Override
    public int compare(Object l1, Object l2) {
        // Casts both arguments, so any element that is not Labeled throws ClassCastException.
        return compareLabels((Labeled)l1, (Labeled)l2);
    }
}
