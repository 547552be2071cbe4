package com.miratra.shared.gui;

// the layout options a control is placed with
public interface ControlOptions {
}
