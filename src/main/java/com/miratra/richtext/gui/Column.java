package com.miratra.richtext.gui;

// a column of a table or tree table; the column classes implement it
public interface Column {
}
