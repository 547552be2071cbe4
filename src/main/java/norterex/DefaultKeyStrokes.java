/*
 * Holds the default key stroke: SWT.MOD1, the platform's primary modifier key, together with
 * space.
 */
package norterex;

import org.eclipse.swt.SWT;

import com.miratra.richtext.gui.KeyStroke;

final class DefaultKeyStrokes {

    public static final KeyStroke DEFAULT = KeyStroke.create(SWT.MOD1, ' ');

    private DefaultKeyStrokes() {
    }
}
