package norterex;

import org.eclipse.swt.SWT;

/** The shortcut of the actions that copy a path to the clipboard. */
final class Shortcuts {
    static final int keyCode = 'C';
    static final int modifiers = SWT.MOD1 | SWT.SHIFT;

    private Shortcuts() {
    }
}
