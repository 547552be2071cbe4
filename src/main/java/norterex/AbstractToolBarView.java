/*
 * Base for a titled view with an optional toolbar. The title shown is either the subclass's title
 * for an item or the default title, written into a TitleHolder that exists only after
 * createTitleHolder has run. Updates are dropped while the container is hidden, and skipUpdate
 * records whether the last one was dropped.
 */
package norterex;

import com.miratra.richtext.gui.TitleHolder;
import com.miratra.richtext.gui.TitleLayout;
import com.miratra.richtext.gui.TitledView;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractToolBarView extends ActionViewBase implements TitledView {
  @NotNull
  private final String defaultTitle;
  private TitleHolder titleHolder;

  ToolBar toolBar;
  Composite container;

  /**
   * Set on every updateIfVisible call; true when the container was hidden and that update was
   * skipped.
   */
  boolean skipUpdate;

  @NotNull
  protected abstract String getTitleFor(@NotNull Object item);

  protected AbstractToolBarView(@NotNull String defaultTitle,
                                @Nullable ItemActionListener handler,
                                @NotNull ViewModelFactory context,
                                @NotNull ViewSettings settings) {
    super(false, handler, context, settings);
    this.defaultTitle = defaultTitle;

    // titleHolder is still null at this point, so the call returns without effect.
    updateTitle(this);
  }

  @Override
  public final boolean hasTitle() {
    return titleHolder.isVisible();
  }

  public final void updateTitle(Object item) {
    if (titleHolder == null) {
      return;
    }

    String title = item != null ? getTitleFor(item) : defaultTitle;
    titleHolder.setText(title);
  }

  @Override
  protected void updateIfVisible(@NotNull Object item, UpdateMode mode) {
    skipUpdate = !container.isVisible();
    if (skipUpdate) {
      return;
    }
    super.updateIfVisible(item, mode);
  }

  public final void attachTo(@NotNull ToolbarBuilder topContainer, @NotNull ActionHandler actionHandler) {
    // A view without a toolbar adds nothing to the top container.
    if (toolBar == null) {
      return;
    }

    topContainer.add(new ToolBarAdapter(toolBar, false), actionHandler);
  }

  public final TitleHolder createTitleHolder(String title, TitleLayout layout) {
    titleHolder = new TitleHolderImpl(this, title, defaultTitle, layout);
    return titleHolder;
  }
}
