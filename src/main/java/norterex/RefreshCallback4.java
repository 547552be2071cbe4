package norterex;

import org.jetbrains.annotations.NotNull;

/** Tells the chooser's listener that the check marks may have changed after the table was refreshed. */
final class RefreshCallback4 implements Listener2 {
    @NotNull
    private final ChooserPanel chooser;

    RefreshCallback4(@NotNull ChooserPanel chooser) {
        this.chooser = chooser;
    }

    @Override
    public void notifyChanged() {
        chooser.notifyChanged();
    }
}
