// Stand-in for the vendor's addition to SWT: a StyledText that reserves room below lines for a decorator. It stands in the
// vendor's GUI package, as SWT's own package is signed and takes no class from outside its jar.
package com.miratra.richtext.gui;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

import norterex.Decorator;

public class QStyledText extends StyledText {
	private Decorator decorator;

	public QStyledText(Composite parent, int style) {
		super(parent, style);
	}

	public void setDecorator(Decorator decorator) {
		if (this.decorator != null) {
			this.decorator.detach();
		}
		this.decorator = decorator;
		if (decorator != null) {
			setLineSpacingProvider(decorator::getLineExtent);
			decorator.attach(this);
		}
		else {
			setLineSpacingProvider(null);
		}
	}

	/** Height of the line with the room reserved below it. */
	public int a(int line) {
		return getLineHeight(getOffsetAtLine(line)) + b(line);
	}

	/** Room reserved below the line. */
	public int b(int line) {
		final Integer extent = decorator != null ? decorator.getLineExtent(line) : null;
		return extent != null ? extent : 0;
	}
}
