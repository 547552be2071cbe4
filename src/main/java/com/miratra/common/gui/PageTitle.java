package com.miratra.common.gui;

// the title a page shows above its content
public interface PageTitle {
}
