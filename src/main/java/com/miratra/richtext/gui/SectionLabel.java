/*
 * Builds a section heading: a bold label and a separator line in a two-column grid without
 * margins.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

// a bold section title followed by a horizontal line
public final class SectionLabel extends Composite {
	public SectionLabel(@NotNull String text, @NotNull Composite parent) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		Label label = new Label(this, SWT.NONE);
		label.setText(text);
		FontData[] data = label.getFont().getFontData();
		for (FontData fontData : data) {
			// Adds bold to every font entry while keeping the label's face, size and other styles.
			fontData.setStyle(fontData.getStyle() | SWT.BOLD);
		}
		Font bold = new Font(getDisplay(), data);
		label.setFont(bold);
		// The font is created here, so this composite disposes it along with itself; SWT does not
		// free fonts on its own.
		addListener(SWT.Dispose, event -> bold.dispose());

		Label line = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
		line.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}
}
