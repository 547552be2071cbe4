package com.miratra.richtext.gui;

// a titled section that a table component shows itself in
public interface Section {
}
