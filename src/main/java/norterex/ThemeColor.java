/*
 * Something that supplies an SWT color to paint with.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

interface ThemeColor {

	@NotNull
	Color getColor();
}
