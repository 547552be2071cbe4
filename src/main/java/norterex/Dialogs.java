/*
 * Shows SWT message boxes for errors, warnings, information and confirmation; each public method
 * ends in open, which moves to the UI thread, picks a parent shell and returns the button pressed.
 * Icons registered through registerIcons are set on any temporary shell that open creates.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import com.miratra.richtext.gui.GuiTheme;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

public final class Dialogs {

    private static Image[] icons = new Image[0];

    private Dialogs() {
    }

    public static void registerIcons(List<Image> images) {
        // Copies the images into an array, so later changes to the list do not reach the dialogs.
        icons = images.toArray(new Image[0]);
    }

    public static void showError(Object titleOrShell, String message, @Nullable String detail, boolean modal, @Nullable Object owner) {
        open(SWT.ICON_ERROR | SWT.OK, titleOrShell, message, detail, null, owner);
    }

    public static void showWarning(Object titleOrShell, String message, @Nullable String detail, boolean modal, @Nullable Object owner) {
        open(SWT.ICON_WARNING | SWT.OK, titleOrShell, message, detail, null, owner);
    }

    public static void warning(Object titleOrShell, String message, @Nullable String detail, boolean modal, @Nullable Object owner) {
        showWarning(titleOrShell, message, detail, modal, owner);
    }

    public static void showInfo(Object titleOrShell, String message, @Nullable String detail, boolean modal, @Nullable Object owner) {
        open(SWT.ICON_INFORMATION | SWT.OK, titleOrShell, message, detail, null, owner);
    }

    public static void info(Object titleOrShell, String message, @Nullable String detail, boolean modal, @Nullable Object owner) {
        showInfo(titleOrShell, message, detail, modal, owner);
    }

    public static void showMessage(Object titleOrShell, String message, @Nullable String detail, boolean modal, @Nullable Object owner) {
        showInfo(titleOrShell, message, detail, modal, owner);
    }

    public static boolean confirm(Object titleOrShell, String message, @Nullable String detail, String okLabel, boolean modal, @Nullable Object owner) {
        // True only when the OK button, relabelled if okLabel is given, is pressed; any other
        // result gives false.
        return open(SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL, titleOrShell, message, detail, okLabel, owner) == SWT.OK;
    }

    private static int open(int style, Object titleOrShell, String message, @Nullable String detail, @Nullable String okLabel, @Nullable Object owner) {
        if (!GuiTheme.isUiThread()) {
            // Called off the UI thread, open runs itself again through GuiTheme.callInUi and
            // returns that call's result as an int.
            return (Integer) GuiTheme.callInUi(() -> open(style, titleOrShell, message, detail, okLabel, owner));
        }
        // The parent comes from titleOrShell if it is a Shell, else from owner as a Shell, else
        // from owner as an OwnerWindow.
        Shell parent = titleOrShell instanceof Shell ? (Shell) titleOrShell : null;
        if (parent == null && owner instanceof Shell) {
            parent = (Shell) owner;
        }
        if (parent == null && owner instanceof OwnerWindow) {
            parent = ((OwnerWindow) owner).getShell();
        }
        // Without a usable parent a temporary shell is made on the default display and disposed in
        // finally, even if the box fails.
        final boolean ownShell = parent == null || parent.isDisposed();
        if (ownShell) {
            parent = new Shell(Display.getDefault());
            parent.setImages(icons);
        }
        try {
            final MessageBox box = new MessageBox(parent, style | SWT.APPLICATION_MODAL);
            // A String first argument is the title; a Shell there falls back to the program name.
            box.setText(titleOrShell instanceof String ? (String) titleOrShell : ProgramName.getName());
            // Example: message "Failed" with detail "disk full" shows as two paragraphs separated
            // by a blank line.
            box.setMessage(detail != null ? message + "\n\n" + detail : message);
            if (okLabel != null) {
                box.setButtonLabels(Collections.singletonMap(SWT.OK, okLabel));
            }
            return box.open();
        } finally {
            if (ownShell) {
                parent.dispose();
            }
        }
    }
}
