/*
 * Holds the title text of a toolbar view and reports whether that title can currently be shown.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.TitleHolder;
import com.miratra.richtext.gui.TitleLayout;

/** The title of a tool bar view: shown while the layout gives the view a title area. */
final class TitleHolderImpl implements TitleHolder {
    @NotNull
    private final AbstractToolBarView view;
    @Nullable
    private final TitleLayout layout;
    @NotNull
    private String text;

    TitleHolderImpl(@NotNull AbstractToolBarView view, @Nullable String title, @NotNull String defaultTitle, @Nullable TitleLayout layout) {
        this.view = view;
        this.layout = layout;
        // A null title falls back to the default, so text is never null.
        this.text = title != null ? title : defaultTitle;
    }

    @Override
    public boolean isVisible() {
        // Visible only when a title layout exists and the view's container exists, is not disposed
        // and is visible; the checks are ordered so isVisible is never called on a null or
        // disposed container.
        return layout != null && view.container != null && !view.container.isDisposed() && view.container.isVisible();
    }

    @Override
    public void setText(@NotNull String text) {
        this.text = text;
    }

    @NotNull
    public String getText() {
        return text;
    }
}
