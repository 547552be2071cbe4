package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.GuiTheme;

/** Creates a view on the UI thread and shows it there. */
public abstract class AbstractViewCreator {
    @NotNull
    protected abstract View createView();

    /** True if the user finished the view. */
    public final boolean show() {
        return Boolean.TRUE.equals(GuiTheme.callInUi(() -> createView().show()));
    }
}
