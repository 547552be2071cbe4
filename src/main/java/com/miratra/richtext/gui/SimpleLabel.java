/*
 * Labeled value whose label and toString text are both the string given to the constructor.
 */
package com.miratra.richtext.gui;

public class SimpleLabel implements Labeled {
    private final String label;
    private final String text;

    public SimpleLabel(String label) {
        this.label = label;
        this.text = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return text;
    }
}
