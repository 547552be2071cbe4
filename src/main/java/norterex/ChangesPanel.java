/*
 * Shows two lists of items side by side in read-only styled-text panes inside a sash, one item per
 * line, and highlights the lines where a line diff of the two texts finds differences. The widgets
 * are built lazily by the first call that needs them, so a size or view mode set earlier is stored
 * and replayed then. setData sorts both lists, joins each into newline-separated text, diffs the
 * texts with JGit's histogram algorithm and colours the changed line ranges. selectItems repaints
 * those colours and then paints selected items over them. The edit list is shared with the
 * navigator, which steps between changes by the secondary pane's scroll position, and optional
 * action buttons pass their clicks to the listeners set on the panel.
 */
package norterex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.QStyledText;

/** The two sides of a changes view, each a list of items shown one a line, with the differing lines marked. */
public abstract class ChangesPanel {
  /**
   * View modes for setViewMode: VIEW_BOTH shows both panes, and the other two maximize one pane in
   * the sash.
   */
  public static final int VIEW_BOTH = 0;
  public static final int VIEW_PRIMARY = 1;
  public static final int VIEW_SECONDARY = 2;

  /**
   * Background of lines inside a diff edit. SELECTION_COLOR is painted over it for selected items,
   * because selection is marked after the changes.
   */
  private static final Color CHANGE_COLOR = new Color(255, 238, 204);
  private static final Color SELECTION_COLOR = new Color(204, 224, 255);
  /**
   * Orders items by their string form, so items of any type sort as they are shown. String.valueOf
   * turns a null item into "null" rather than failing.
   */
  private static final Comparator TEXT_ORDER = (first, second) -> String.valueOf(first).compareTo(String.valueOf(second));

  private final Composite parent;
  private final boolean primaryVisible;
  private final boolean secondaryVisible;
  private final boolean withActions;
  private final boolean wrapPrimary;
  private final boolean wrapSecondary;
  @Nullable
  private final FocusProvider focusProvider;
  /**
   * Read once at construction, so changing the options later does not affect the diffs of this
   * panel.
   */
  private final boolean ignoreWhitespace;
  /**
   * Each action knows its side and looks up the matching listener when clicked, so a listener set
   * after the buttons exist still applies.
   */
  private final SideAction primaryAction = new SideAction(true);
  private final SideAction secondaryAction = new SideAction(false);

  /**
   * Every widget field stays null until ensureCreated runs, and content doubles as the "already
   * created" flag.
   */
  private Composite content;
  private SashForm sash;
  private QStyledText primaryText;
  private QStyledText secondaryText;
  private Control topControl;
  private Control bottomControl;
  private Label extrasLabel;
  private Button primaryButton;
  private Button secondaryButton;
  @Nullable
  private ButtonListener primaryListener;
  @Nullable
  private ButtonListener secondaryListener;
  /**
   * Size hint for the sash, kept here so it can be applied when the widgets are built.
   */
  @Nullable
  private Point defaultSize;
  /**
   * Kept so that a mode set before creation is applied by ensureCreated.
   */
  private int viewMode = VIEW_BOTH;
  /**
   * Sorted copies of the shown items. The item at index i is drawn on line i, and markSelected
   * relies on this as long as no item prints with a line break.
   */
  private List primaryItems = Collections.emptyList();
  private List secondaryItems = Collections.emptyList();
  /**
   * Line ranges that differ between the two texts: A indices refer to the primary pane and B
   * indices to the secondary. The list is empty until setData runs.
   */
  private EditList edits = new EditList();

  protected ChangesPanel(@NotNull Composite parent, boolean primaryVisible, boolean secondaryVisible, boolean withActions,
                         boolean wrapPrimary, boolean wrapSecondary, @NotNull ViewSettings settings, @Nullable FocusProvider focusProvider,
                         @NotNull ViewModelFactory context) {
    this.parent = parent;
    this.primaryVisible = primaryVisible;
    this.secondaryVisible = secondaryVisible;
    this.withActions = withActions;
    this.wrapPrimary = wrapPrimary;
    this.wrapSecondary = wrapSecondary;
    this.focusProvider = focusProvider;
    // The view model is asked for its value once; any value other than DiffViewOptions leaves
    // whitespace significant.
    final Object options = ViewModelFactory.createViewModel(context).getValue();
    this.ignoreWhitespace = options instanceof DiffViewOptions && ((DiffViewOptions) options).isIgnoreWhitespace();
  }

  /**
   * Hook for a subclass to place a control above the panes. A Label returned here also shows the
   * primary title passed to setData.
   */
  @Nullable
  protected Control createTopLabel(@NotNull Composite parent) {
    return null;
  }

  /**
   * Same as createTopLabel, but for a control below the panes, which shows the secondary title
   * when it is a Label.
   */
  @Nullable
  protected Control createBottomLabel(@NotNull Composite parent) {
    return null;
  }

  @NotNull
  public final Control getContent() {
    ensureCreated();
    return content;
  }

  @NotNull
  public final Control getMainControl() {
    ensureCreated();
    return sash;
  }

  /**
   * Before creation this only stores the size. Afterwards it writes the hints at once, and they
   * take effect at the next layout.
   */
  public final void setDefaultSize(@NotNull Point size) {
    defaultSize = size;
    if (sash != null) {
      applyDefaultSize();
    }
  }

  public final void setPrimaryListener(@Nullable ButtonListener listener) {
    primaryListener = listener;
  }

  public final void setSecondaryListener(@Nullable ButtonListener listener) {
    secondaryListener = listener;
  }

  @NotNull
  public final ContentComponent getPrimaryAction() {
    return primaryAction;
  }

  @NotNull
  public final ContentComponent getSecondaryAction() {
    return secondaryAction;
  }

  /**
   * Both buttons are created together in ensureCreated, so checking one for null covers the other.
   */
  public final void setActionsEnabled(boolean enabled) {
    primaryAction.setEnabled(enabled);
    secondaryAction.setEnabled(enabled);
    if (primaryButton != null) {
      primaryButton.setEnabled(enabled);
      secondaryButton.setEnabled(enabled);
    }
  }

  /**
   * The order of steps matters. The widgets must exist first, and the texts are set before the
   * diff so markChanges can clamp to real line counts. Titles are copied to the actions before the
   * buttons read them.
   */
  public final void setData(@Nullable List primary, @Nullable List secondary, @NotNull SortMode primarySort, @NotNull SortMode secondarySort,
                            @NotNull ChangeNavigation navigation, boolean resetCaret, @Nullable String primaryTitle,
                            @Nullable String secondaryTitle, @Nullable LineDecorator decorator) {
    ensureCreated();
    primaryItems = sorted(primary, primarySort);
    secondaryItems = sorted(secondary, secondarySort);
    final String left = toText(primaryItems);
    final String right = toText(secondaryItems);
    primaryText.setText(left);
    secondaryText.setText(right);
    edits = computeEdits(left, right, ignoreWhitespace);
    markChanges();

    primaryAction.setText(primaryTitle != null ? primaryTitle : "");
    secondaryAction.setText(secondaryTitle != null ? secondaryTitle : "");
    setLabel(topControl, primaryTitle);
    setLabel(bottomControl, secondaryTitle);
    if (primaryButton != null) {
      primaryButton.setText(primaryAction.getText());
      secondaryButton.setText(secondaryAction.getText());
      // Relayout so the buttons resize to fit the new titles.
      primaryButton.getParent().layout();
    }

    setDecorator(decorator);

    if (resetCaret) {
      primaryText.setCaretOffset(0);
      secondaryText.setCaretOffset(0);
    }
    // With TO_FIRST_CHANGE and at least one edit, both panes scroll so the first change sits three
    // lines below the top. Otherwise both panes return to the top.
    if (navigation == ChangeNavigation.TO_FIRST_CHANGE && !edits.isEmpty()) {
      showEdit(edits.get(0));
    }
    else {
      primaryText.setTopIndex(0);
      secondaryText.setTopIndex(0);
    }
    content.layout(true, true);
  }

  /**
   * Items are joined with ", " on the first line, and each attribute follows on its own line as
   * key: value. For items x, y and attribute a=1 the label reads "x, y" and then "a: 1".
   */
  public final void setExtras(@NotNull List extraItems, @Nullable Map attributes) {
    ensureCreated();
    final StringBuilder text = new StringBuilder();
    for (Iterator it = extraItems.iterator(); it.hasNext(); ) {
      text.append(it.next());
      if (it.hasNext()) {
        text.append(", ");
      }
    }
    if (attributes != null) {
      for (Iterator it = attributes.entrySet().iterator(); it.hasNext(); ) {
        final Map.Entry entry = (Map.Entry) it.next();
        // No line break is added before the first attribute when there are no items, so the text
        // never starts with an empty line.
        if (text.length() > 0) {
          text.append('\n');
        }
        text.append(entry.getKey()).append(": ").append(entry.getValue());
      }
    }
    extrasLabel.setText(text.toString());
    final boolean visible = text.length() > 0;
    extrasLabel.setVisible(visible);
    ((GridData) extrasLabel.getLayoutData()).exclude = !visible;
    content.layout(true, true);
  }

  /**
   * Only the secondary pane gets the decorator. The redraw repaints the pane so the change shows
   * without waiting for another paint event.
   */
  public final void setDecorator(@Nullable LineDecorator decorator) {
    ensureCreated();
    secondaryText.setDecorator(decorator);
    secondaryText.redraw();
  }

  public final void selectItems(@NotNull Set items) {
    ensureCreated();
    // Repainting the change colours first clears the highlights left by any earlier selection.
    markChanges();
    // Each side reports its first selected line, or Integer.MAX_VALUE when nothing matches. Both
    // panes scroll to the smaller value minus three: a first line of 5 gives top index 2, and a
    // first line of 1 gives 0.
    final int first = Math.min(markSelected(primaryText, primaryItems, items), markSelected(secondaryText, secondaryItems, items));
    if (first != Integer.MAX_VALUE) {
      primaryText.setTopIndex(Math.max(0, first - 3));
      secondaryText.setTopIndex(Math.max(0, first - 3));
    }
  }

  /**
   * Before creation this only stores the mode. Afterwards, a null maximized control returns both
   * panes to the sash.
   */
  public final void setViewMode(int mode) {
    viewMode = mode;
    if (sash == null) {
      return;
    }
    if (mode == VIEW_PRIMARY) {
      sash.setMaximizedControl(primaryText);
    }
    else if (mode == VIEW_SECONDARY) {
      sash.setMaximizedControl(secondaryText);
    }
    else {
      sash.setMaximizedControl(null);
    }
  }

  /**
   * Each call returns a new navigator, but every navigator reads the panel's current edits and
   * scroll position, so none needs refreshing after setData.
   */
  @NotNull
  public final Navigator getNavigator() {
    return new ChangeNavigator();
  }

  /**
   * Builds the widget tree once. The grid has one column, so children stack in creation order: top
   * control, sash, bottom control, extras label, buttons.
   */
  private void ensureCreated() {
    if (content != null) {
      return;
    }

    content = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    content.setLayout(layout);

    topControl = createTopLabel(content);
    if (topControl != null) {
      topControl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    sash = new SashForm(content, SWT.HORIZONTAL);
    sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    primaryText = createText(sash, wrapPrimary);
    secondaryText = createText(sash, wrapSecondary);
    primaryText.setVisible(primaryVisible);
    secondaryText.setVisible(secondaryVisible);
    // When exactly one side is visible, it takes the whole sash instead of leaving an empty half.
    if (primaryVisible != secondaryVisible) {
      sash.setMaximizedControl(primaryVisible ? primaryText : secondaryText);
    }

    bottomControl = createBottomLabel(content);
    if (bottomControl != null) {
      bottomControl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    extrasLabel = new Label(content, SWT.WRAP);
    final GridData extrasData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    // The extras label starts hidden and outside the layout until setExtras gives it text.
    extrasData.exclude = true;
    extrasLabel.setLayoutData(extrasData);
    extrasLabel.setVisible(false);

    if (withActions) {
      final Composite buttons = new Composite(content, SWT.NONE);
      buttons.setLayout(new GridLayout(2, true));
      buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
      primaryButton = createButton(buttons, primaryAction);
      secondaryButton = createButton(buttons, secondaryAction);
    }

    // Focus given to the outer composite is passed on to one of the panes.
    content.addListener(SWT.FocusIn, event -> focusDefault());
    // A stored size and a non-default mode set before creation are replayed now that the sash
    // exists.
    applyDefaultSize();
    if (viewMode != VIEW_BOTH) {
      setViewMode(viewMode);
    }
  }

  /**
   * The secondary pane gets focus only under the FOCUS_CHANGED_EDITOR policy and only when it is
   * visible. Otherwise the primary pane gets focus if it is visible, and if neither case applies
   * nothing is focused here.
   */
  private void focusDefault() {
    if (focusProvider != null && focusProvider.getFocusPolicy() == FocusKind.FOCUS_CHANGED_EDITOR && secondaryText.isVisible()) {
      secondaryText.setFocus();
    }
    else if (primaryText.isVisible()) {
      primaryText.setFocus();
    }
  }

  /**
   * Writes the hints into the sash's GridData. A null size leaves the layout to its own sizing.
   */
  private void applyDefaultSize() {
    if (defaultSize == null) {
      return;
    }
    final GridData data = (GridData) sash.getLayoutData();
    data.widthHint = defaultSize.x;
    data.heightHint = defaultSize.y;
  }

  @NotNull
  private static QStyledText createText(@NotNull Composite parent, boolean wrap) {
    // Wrapping panes get no horizontal scroll bar, while non-wrapping panes scroll sideways.
    final QStyledText text = new QStyledText(parent, SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY | (wrap ? SWT.WRAP : SWT.H_SCROLL));
    text.setFont(GuiTheme.getInstance().getTextFont());
    return text;
  }

  @NotNull
  private Button createButton(@NotNull Composite parent, @NotNull SideAction action) {
    final Button button = new Button(parent, SWT.PUSH);
    button.setText(action.getText());
    button.setEnabled(action.isEnabled());
    button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Clicks go to the action, which calls the listener for its side.
    button.addListener(SWT.Selection, event -> action.onClick());
    return button;
  }

  /**
   * Titles reach only Label controls, and other controls from the hooks are left alone. A null
   * title becomes an empty string.
   */
  private static void setLabel(@Nullable Control control, @Nullable String text) {
    if (control instanceof Label) {
      ((Label) control).setText(text != null ? text : "");
    }
  }

  /**
   * Returns a new list, so the caller's list is never reordered. A mode other than ASCENDING or
   * DESCENDING keeps the given order, and a null list gives an empty list.
   */
  @NotNull
  private static List sorted(@Nullable List items, @NotNull SortMode mode) {
    if (items == null) {
      return Collections.emptyList();
    }
    final List result = new ArrayList(items);
    if (mode == SortMode.ASCENDING) {
      Collections.sort(result, TEXT_ORDER);
    }
    else if (mode == SortMode.DESCENDING) {
      Collections.sort(result, Collections.reverseOrder(TEXT_ORDER));
    }
    return result;
  }

  /**
   * Lines are joined with no trailing newline, so n items give n lines and an empty list gives an
   * empty string.
   */
  @NotNull
  private static String toText(@NotNull List items) {
    final StringBuilder text = new StringBuilder();
    for (Iterator it = items.iterator(); it.hasNext(); ) {
      text.append(it.next());
      if (it.hasNext()) {
        text.append('\n');
      }
    }
    return text.toString();
  }

  /**
   * Both texts are diffed line by line as UTF-8 bytes. With ignoreWhitespace, lines that differ
   * only in whitespace compare equal and produce no edit.
   */
  @NotNull
  private static EditList computeEdits(@NotNull String left, @NotNull String right, boolean ignoreWhitespace) {
    final RawText a = new RawText(left.getBytes(StandardCharsets.UTF_8));
    final RawText b = new RawText(right.getBytes(StandardCharsets.UTF_8));
    final RawTextComparator comparator = ignoreWhitespace ? RawTextComparator.WS_IGNORE_ALL : RawTextComparator.DEFAULT;
    return DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM).diff(comparator, a, b);
  }

  /**
   * Clears every line background in both panes before colouring each edit's ranges, which also
   * removes earlier selection marks.
   */
  private void markChanges() {
    primaryText.setLineBackground(0, primaryText.getLineCount(), null);
    secondaryText.setLineBackground(0, secondaryText.getLineCount(), null);
    for (final Edit edit : edits) {
      markLines(primaryText, edit.getBeginA(), edit.getEndA(), CHANGE_COLOR);
      markLines(secondaryText, edit.getBeginB(), edit.getEndB(), CHANGE_COLOR);
    }
  }

  /**
   * Colours lines from begin up to end (exclusive), with end clamped to the pane's line count. An
   * empty range colours nothing, such as the A side of a pure insertion where begin equals end.
   */
  private static void markLines(@NotNull QStyledText text, int begin, int end, @NotNull Color color) {
    final int last = Math.min(end, text.getLineCount());
    if (begin < last) {
      text.setLineBackground(begin, last - begin, color);
    }
  }

  /**
   * Marks each line whose item is in selected and returns the smallest such index, or
   * Integer.MAX_VALUE when none match.
   */
  private static int markSelected(@NotNull QStyledText text, @NotNull List items, @NotNull Set selected) {
    int first = Integer.MAX_VALUE;
    for (int line = 0; line < items.size(); line++) {
      if (selected.contains(items.get(line))) {
        markLines(text, line, line + 1, SELECTION_COLOR);
        first = Math.min(first, line);
      }
    }
    return first;
  }

  /**
   * Leaves three lines of context above the edit in each pane; near the top, the index is held at
   * 0.
   */
  private void showEdit(@NotNull Edit edit) {
    primaryText.setTopIndex(Math.max(0, edit.getBeginA() - 3));
    secondaryText.setTopIndex(Math.max(0, edit.getBeginB() - 3));
  }

  /**
   * Finds changes from the secondary pane's top line plus the same three-line offset that showEdit
   * uses. As a result, the edit just shown is neither next nor previous.
   */
  private final class ChangeNavigator implements Navigator {
    @Override
    public boolean canGoForward() {
      return next() != null;
    }

    @Override
    public void goForward() {
      final Edit edit = next();
      if (edit != null) {
        showEdit(edit);
      }
    }

    @Override
    public boolean canGoBack() {
      return previous() != null;
    }

    @Override
    public void goBack() {
      final Edit edit = previous();
      if (edit != null) {
        showEdit(edit);
      }
    }

    @Nullable
    private Edit next() {
      final int current = secondaryText.getTopIndex() + 3;
      for (final Edit edit : edits) {
        if (edit.getBeginB() > current) {
          return edit;
        }
      }
      return null;
    }

    @Nullable
    private Edit previous() {
      final int current = secondaryText.getTopIndex() + 3;
      for (int i = edits.size() - 1; i >= 0; i--) {
        if (edits.get(i).getBeginB() < current) {
          return edits.get(i);
        }
      }
      return null;
    }
  }

  /**
   * Backs one of the two action buttons; the side flag picks which panel listener it forwards to.
   */
  private final class SideAction extends ContentComponent {
    private final boolean primary;

    SideAction(boolean primary) {
      this.primary = primary;
    }

    @Override
    protected void onAction() {
      // The listener is read at click time, and when none is set the click does nothing.
      final ButtonListener listener = primary ? primaryListener : secondaryListener;
      if (listener != null) {
        listener.onAction(new ButtonEvent());
      }
    }
  }
}
