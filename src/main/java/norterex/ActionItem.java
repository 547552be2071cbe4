/*
 * Describes one menu or tool bar entry: its id, text and description, plus an optional icon,
 * accelerator and tool bar label. The setters return this, so calls can be chained. Each variant
 * taking two key pairs uses the first pair when Platform.isMacOs is true and the second pair
 * otherwise. getMenuText appends a tab and a readable shortcut, built from the SWT modifier bits
 * and the key code.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActionItem {
    private final ActionId id;
    private final String text;
    private final String description;
    /**
     * An SWT key code OR'ed with modifier masks; 0 means there is no accelerator.
     */
    private int accelerator;
    private Image icon;
    private String toolbarText;

    public ActionItem(@NotNull ActionId id, @NotNull String text, @NotNull String description) {
        this.id = id;
        this.text = text;
        this.description = description;
    }

    @NotNull
    public ActionId getId() {
        return id;
    }

    @NotNull
    public String getText() {
        return text;
    }

    @NotNull
    public String getDescription() {
        return description;
    }

    public int getAccelerator() {
        return accelerator;
    }

    @Nullable
    public Image getIcon() {
        return icon;
    }

    @NotNull
    public String getToolbarText() {
        // Without an explicit label, one is derived from the text with ampersands and ellipses
        // removed; for example, "&Commit..." gives "Commit".
        return toolbarText != null ? toolbarText : text.replace("&", "").replace("...", "");
    }

    @NotNull
    public ActionItem setAccelerator(int keyCode, int modifiers) {
        // A zero key code clears the accelerator even when modifiers are given, so getMenuText
        // then shows no shortcut.
        accelerator = keyCode == 0 ? 0 : keyCode | modifiers;
        return this;
    }

    @NotNull
    public ActionItem setAccelerator(int macKeyCode, int macModifiers, int keyCode, int modifiers) {
        return Platform.isMacOs() ? setAccelerator(macKeyCode, macModifiers) : setAccelerator(keyCode, modifiers);
    }

    @NotNull
    public ActionItem setShortcut(int keyCode, int modifiers) {
        // Letters are lower-cased first; for example, 'K' with MOD1 is stored as 'k' | MOD1.
        return setAccelerator(Character.isLetter(keyCode) ? Character.toLowerCase(keyCode) : keyCode, modifiers);
    }

    @NotNull
    public ActionItem setShortcut(int macKeyCode, int macModifiers, int keyCode, int modifiers) {
        return Platform.isMacOs() ? setShortcut(macKeyCode, macModifiers) : setShortcut(keyCode, modifiers);
    }

    @NotNull
    public ActionItem setShortcut(@NotNull com.miratra.richtext.gui.KeyStroke keyStroke) {
        // Uses the key stroke's code and modifiers as they are, without the letter lowering done
        // by the other setShortcut overloads.
        return setAccelerator(keyStroke.getKeyCode(), keyStroke.getModifiers());
    }

    @NotNull
    public ActionItem setIcon(@Nullable Image icon) {
        this.icon = icon;
        return this;
    }

    @NotNull
    public ActionItem setIcon(@Nullable Image icon, @NotNull String toolbarText) {
        // The label is stored before the icon and is kept even when the icon is null.
        this.toolbarText = toolbarText;
        return setIcon(icon);
    }

    @NotNull
    public String getMenuText() {
        if (accelerator == 0) {
            return text;
        }
        // MOD1 shows as Cmd on Mac and as Ctrl elsewhere. The parts follow a fixed order: MOD1,
        // Shift, Alt, then the key. For example, 'k' | MOD1 | SHIFT off Mac turns "Commit" into
        // "Commit", a tab, then "Ctrl+Shift+K".
        final String modifiers = (accelerator & SWT.MOD1) != 0 ? (Platform.isMacOs() ? "Cmd+" : "Ctrl+") : "";
        return text + "\t" + modifiers + ((accelerator & SWT.SHIFT) != 0 ? "Shift+" : "") + ((accelerator & SWT.ALT) != 0 ? "Alt+" : "")
               + keyName(accelerator & SWT.KEY_MASK);
    }

    @NotNull
    private static String keyName(int keyCode) {
        // Function keys are named by their offset from F1, so F5 gives "F5".
        if (keyCode >= SWT.F1 && keyCode <= SWT.F15) {
            return "F" + (keyCode - SWT.F1 + 1);
        }
        switch (keyCode) {
        case SWT.CR:
            return "Enter";
        case SWT.DEL:
            return "Del";
        case SWT.INSERT:
            return "Ins";
        case SWT.ARROW_UP:
            return "Up";
        case SWT.ARROW_DOWN:
            return "Down";
        case SWT.BS:
            return "Backspace";
        default:
            // Any other key shows as its character upper-cased; for example, 'k' gives "K".
            return String.valueOf(Character.toUpperCase((char) keyCode));
        }
    }
}
