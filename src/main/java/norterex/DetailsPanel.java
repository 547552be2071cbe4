/*
 * Base class for a scrollable details view that shows one selected Subscription, with the
 * selection logic here and the section content supplied by subclasses through createChildren,
 * describeItem and showItem. createScrollPane must run before the selection or layout methods,
 * because it builds the shared scroll and content composites and the child array that they use.
 * setSelection caches the item's key and label, and then updateView calls back into showItem
 * unless the pane is hidden inside a visible shell. The other helpers build link labels, read-only
 * text rows and bordered sections, all spaced according to the compactDetails setting.
 */
package norterex;

import java.util.Date;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DetailsPanel
{
  /**
   * Read once when the class loads, with true as the default; when true it zeroes every margin and
   * spacing and turns off the rounded section borders.
   */
  private static final boolean compactDetails = Settings.getBoolean("log.details.compact", true);

  protected static final int horizontalSpacing = compactDetails ? 0 : 10;
  protected static final int verticalSpacing = horizontalSpacing;
  private final StatusSink statusSink;
  private final ClientFactory context;
  private final DateFormatProvider dateFormatProvider;
  protected Composite contentComposite;
  protected ScrolledComposite scrollComposite;
  /**
   * Stays null until createScrollPane runs, so redrawChildren must not be called before that.
   */
  private Composite[] childComposites;
  /**
   * Stays null until createPlaceholder runs; logStatus passes whatever value it holds at that
   * moment.
   */
  protected ImageConsumer placeholder;
  Color lightBorderColor;
  Color darkBorderColor;
  private Subscription selection;
  private ObjectId2 selectedItem;
  String selectedLabel;

  protected abstract Composite[] createChildren(@NotNull Composite paramComposite);

  protected abstract void showItem(@NotNull Subscription paramSubscription);

  protected abstract String describeItem(@NotNull Subscription paramSubscription);

  protected DetailsPanel(@NotNull StatusSink statusSink, @NotNull ClientFactory context, DateFormatProvider dateFormatProvider)
  {
    if (statusSink == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    if (context == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }

    this.statusSink = statusSink;
    this.context = context;
    this.dateFormatProvider = dateFormatProvider;
  }

  @NotNull
  public com.miratra.richtext.gui.ViewPanel createPanel(String title, String helpTopic, com.miratra.richtext.gui.PanelShortcut shortcut, com.miratra.richtext.gui.PanelRegistry repository)
  {
    ComponentPicker panel = new ComponentPicker(this, title, helpTopic, shortcut);
    repository.register(new OwnerDelegate(this));

    if (panel == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }

    return panel;
  }

  protected void logStatus(String message)
  {
    this.statusSink.log(message, this.placeholder);
  }

  /**
   * Without force, a change whose key matches the current one is dropped, and so is null when
   * nothing is selected, so describeItem and the redraw run only on a real change; force always
   * refreshes.
   */
  public void setSelection(@Nullable Subscription subscription, boolean force)
  {
    com.miratra.richtext.gui.GuiTheme.ensureInitialized();

    if (!force)
    {
      if ((this.selectedItem == null) && (subscription == null)) {
        return;
      }

      if ((subscription != null) && (Objects.equals(this.selectedItem, subscription.getKey()))) {
        return;
      }
    }

    this.selection = subscription;
    // Only the key is kept for later comparisons, so a different Subscription object with an equal
    // key counts as the same selection.
    this.selectedItem = (subscription != null ? (ObjectId2)subscription.getKey() : null);
    this.selectedLabel = (subscription != null ? describeItem(subscription) : null);

    updateView();
  }

  protected final void reapplySelection() {
    showItem(this.selection);
  }

  @NotNull
  protected com.miratra.richtext.gui.LinkLabel createLabel(@NotNull Composite parent)
  {
    if (parent == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    com.miratra.richtext.gui.LinkLabel panel = new com.miratra.richtext.gui.LinkLabel(parent, true);

    panel.addLinkListener(new MailtoLinkHandler(this));

    if (panel == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }

    return panel;
  }

  @NotNull
  protected Composite createScrollPane(@NotNull Composite parent)
  {
    if (parent == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    Display display = parent.getDisplay();
    // 512 is SWT.V_SCROLL; SWT.BORDER (2048) is added only when the parent carries Boolean.TRUE
    // under the "miratra.border" data key.
    int flags = 512;
    if (parent.getData("miratra.border") == Boolean.TRUE) {
      flags |= 2048;
    }
    this.scrollComposite = new SizedScrolledComposite(this, parent, flags);
    this.scrollComposite.setExpandHorizontal(true);
    this.scrollComposite.setExpandVertical(true);
    this.scrollComposite.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));

    // 2 is SWT.INHERIT_FORCE, so child controls draw over the list background set above.
    this.scrollComposite.setBackgroundMode(2);

    this.contentComposite = com.miratra.richtext.gui.CompositeFactory.createScrolledContent(this.scrollComposite);
    this.scrollComposite.setContent(this.contentComposite);

    // Outer padding is 15 pixels normally and 0 in compact mode.
    int margin = compactDetails ? 0 : 15;
    GridLayout detailsLayout = new GridLayout();
    detailsLayout.marginWidth = margin;
    detailsLayout.marginHeight = margin;
    detailsLayout.horizontalSpacing = horizontalSpacing;
    detailsLayout.verticalSpacing = verticalSpacing;
    this.contentComposite.setLayout(detailsLayout);

    this.scrollComposite.addControlListener(new PrimaryResizeListener(this));

    // Runs before createChildren so the border colours exist before any section built there is
    // painted by RoundBorderPainter.
    initColors(this.scrollComposite);

    this.childComposites = createChildren(this.contentComposite);

    this.contentComposite.addControlListener(new MoveResizeListener(this));
    this.scrollComposite.addControlListener(new ResizeListener(this));

    ScrolledComposite result = this.scrollComposite;
    if (result == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }

    return result;
  }

  @NotNull
  protected Control createPlaceholder(@NotNull Composite parent)
  {
    if (parent == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    Composite placeholderPanel = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.marginHeight = 10;
    layout.marginWidth = 10;
    placeholderPanel.setLayout(layout);
    placeholderPanel.setBackgroundMode(0);

    Label label = new Label(placeholderPanel, SWT.NONE);
    label.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));

    this.placeholder = new LabelImageUpdater(this, label);

    if (placeholderPanel == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }

    return placeholderPanel;
  }

  @NotNull
  protected TextRow createTextRow(@NotNull Composite parent, @NotNull String text, com.miratra.richtext.gui.LinkHandler handler)
  {
    if (parent == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    if (text == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }

    StyledText textControl = createText(parent, false);
    textControl.setText(text);
    textControl.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, true));

    // Cursor 0 is SWT.CURSOR_ARROW, so the read-only text shows no text cursor.
    textControl.setCursor(parent.getDisplay().getSystemCursor(0));

    // Selection colours equal the normal colours, so a selection in this text is never visible.
    textControl.setSelectionBackground(textControl.getBackground());
    textControl.setSelectionForeground(textControl.getForeground());

    com.miratra.richtext.gui.LinkLabel renderer = new com.miratra.richtext.gui.LinkLabel(parent, true);
    renderer.addLinkListener(handler);
    renderer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));

    TextRow row = new TextRow(textControl, renderer);

    if (row == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }

    return row;
  }

  @NotNull
  protected StyledText createText(@NotNull Composite parent, boolean wrapping)
  {
    if (parent == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    // 66 is SWT.MULTI|SWT.WRAP and 4 is SWT.SINGLE; the added 0x8 is SWT.READ_ONLY.
    int style = wrapping ? 66 : 4;
    StyledText text = new StyledText(parent, style | 0x8);
    text.setCaret(null);
    // Event 16 is SWT.FocusOut, so SelectionResetListener is notified each time the text loses
    // focus.
    text.addListener(16, new SelectionResetListener(this, text));

    if (text == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }

    return text;
  }

  final void updateView()
  {
    // Returns without refreshing only when the scroll pane is hidden while its shell is shown.
    if ((!this.scrollComposite.isVisible()) && (this.scrollComposite.getShell().getVisible())) {
      return;
    }

    reapplySelection();
  }

  protected void updateScrollSize()
  {
    Rectangle area = this.scrollComposite.getClientArea();
    // Passing -1 (SWT.DEFAULT) as the height measures the content at the viewport's width. Wrapped
    // content therefore grows taller, and the vertical bar scrolls over the extra height.
    Point minSize = this.contentComposite.computeSize(area.width, -1);
    this.scrollComposite.setMinSize(minSize);

    ScrollBar scrollVertical = this.scrollComposite.getVerticalBar();
    if (scrollVertical != null) {
      int lineSpacing = 6;
      // Arrow keys scroll 6 pixels and page keys scroll 60.
      scrollVertical.setIncrement(6);
      scrollVertical.setPageIncrement(60);
    }
  }

  protected void redrawChildren()
  {
    for (Composite comp : this.childComposites)
      comp.redraw();
  }

  protected Composite createSection(@NotNull Composite parent, GridData data, @NotNull com.miratra.richtext.gui.ControlFactory section)
  {
    if (parent == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    if (data == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }

    if (section == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }

    Composite sectionComposite = new Composite(parent, SWT.NONE);
    int margin = compactDetails ? 0 : 3;
    GridLayout layout = new GridLayout();
    layout.marginWidth = margin;
    layout.marginHeight = margin;
    sectionComposite.setLayout(layout);

    // Event 9 is SWT.Paint; the rounded border is drawn only in non-compact mode, where the
    // 3-pixel margin leaves room for it.
    if (!compactDetails) {
      sectionComposite.addListener(9, new RoundBorderPainter(this, sectionComposite));
    }

    // Whatever control the factory builds fills the section, and the caller's GridData places the
    // section in its parent.
    Control contentPane = (Control)section.createControl(sectionComposite);
    GridData contentLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
    contentPane.setLayoutData(contentLayoutData);

    sectionComposite.setLayoutData(data);

    return sectionComposite;
  }

  protected void appendMetadata(String name, String email, Date date, com.miratra.richtext.gui.LinkLabel renderer)
  {
    // With a name and an email, the name is shown as a norterex mailto link; with only an email,
    // the email is its own link text; with only a name, plain text is shown. A date follows as ",
    // " plus the long format, or stands alone when both are null.
    if (name == null) {
      if (email == null) {
        if (date != null) {
          renderer.appendText(this.dateFormatProvider.formatLong(date));
        }
        // The early return keeps the ", " separator from being written with nothing before it.
        return;
      }
      renderer.appendLink(email, "norterex://mailto?" + email);
    }
    else if (email == null) {
      renderer.appendText(name);
    }
    else {
      renderer.appendLink(name, "norterex://mailto?" + email);
    }

    if (date != null) {
      renderer.appendText(", ");
      renderer.appendText(this.dateFormatProvider.formatLong(date));
    }
  }

  protected void setContentVisible(boolean visible)
  {
    this.contentComposite.setVisible(visible);
  }

  void openMailto(@NotNull String email) {
    Browser.open("mailto:" + email);
  }

  private void runInBackground(String title) {
    new TitledTask(this, this.context, title).execute();
  }

  private void initColors(Control control) {
    Display display = control.getDisplay();
    // The light border is gray 220,220,220 and the dark one is 200,200,200.
    int d = 220;
    this.lightBorderColor = new Color(display, d, d, d);
    this.darkBorderColor = new Color(display, d - 20, d - 20, d - 20);

    // Event 12 is SWT.Dispose, so ColorDisposer is called when the scroll pane is disposed.
    control.addListener(12, new ColorDisposer(this));
  }
}
