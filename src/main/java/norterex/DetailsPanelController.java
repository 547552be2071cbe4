/*
 * Drives a details panel that shows either loaded change data or an error message inside a
 * DetailsHost. createControl must run first, since it builds the host, the panel, the action
 * listeners and the error container. Callers set a request key with setRequest, then deliver
 * results through showData or showError. A result whose key is not the current one by reference is
 * dropped, so a stale response cannot overwrite a newer one. An optional LineDecorator is bound to
 * the request key in showData and to the snapshot's source in refreshDecorator.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.ProgressOverlay;
import com.miratra.richtext.gui.SwtUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DetailsPanelController {
  @NotNull
  private final ResultSnapshot emptyResult;
  final boolean labelsEnabled;
  final ItemActionListener actionHandler;
  @NotNull
  private final ViewSettings settings;
  @NotNull
  private final ViewModelFactory context;
  @NotNull
  private final ProgressOverlay progress;
  Label topLabel;
  Label bottomLabel;
  ChangesPanel panel;

  private DetailsHost host;
  private Composite container;
  private CLabel errorLabel;
  private boolean loaded;
  @Nullable
  private ResultSnapshot currentData;
  private Object currentRequest;
  private Object loadedRequest;
  private LineDecorator lineDecorator;
  SelectableItem currentItem;

  public DetailsPanelController(boolean labels, @Nullable ItemActionListener handler, @NotNull ViewSettings settings,
                                ViewModelFactory context) {
    // Used in showData when no snapshot arrives, so the panel gets null lists and no sort order
    // instead of a null snapshot.
    emptyResult = new ResultSnapshot(null, null, null, null, null, SortMode.NONE, SortMode.NONE, null, null);
    progress = new ProgressOverlay();

    labelsEnabled = labels;
    actionHandler = handler;
    this.settings = settings;
    this.context = context;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public boolean isDisposed() {
    return host.isDisposed();
  }

  public void showError(Object requestKey, @NotNull Throwable error) {
    GuiTheme.assertInUiThread();

    // Keys are compared by identity, so an error for an older request is ignored.
    if (currentRequest != requestKey) {
      return;
    }

    // Empties the panel so no rows from an earlier result stay behind once the error container
    // replaces it.
    panel.setData(Collections.emptyList(), Collections.emptyList(), SortMode.NONE, SortMode.NONE, ChangeNavigation.TO_FIRST_CHANGE, false, null, null, null);
    loaded = false;

    host.setContent(container);
    errorLabel.setText("Error: " + error.getMessage());
    errorLabel.setImage(Icons.error());
  }

  public void showData(Object requestKey, SelectableItem forSelected, @Nullable ResultSnapshot snapshot, @NotNull ChangeNavigation mode) {
    GuiTheme.assertInUiThread();

    if (currentRequest != requestKey) {
      return;
    }

    if (host.isDisposed()) {
      return;
    }

    host.setContent(panel.getContent());

    // loaded records whether real data arrived, while currentData keeps the raw snapshot, null
    // included, for refreshDecorator.
    loaded = snapshot != null;

    currentData = snapshot;
    if (snapshot == null) {
      snapshot = emptyResult;
    }

    currentItem = forSelected;
    loadedRequest = currentRequest;

    final List extraItems = snapshot.getExtraItems();
    // Actions start disabled when the snapshot carries extra items or no handler exists; they are
    // set enabled again below whenever a handler is present.
    panel.setActionsEnabled(extraItems == null && actionHandler != null);

    // The decorator is used only when the delegate returns lines for the key; otherwise the panel
    // gets null and draws no line items.
    LineDecorator decorator =
      requestKey != null && lineDecorator != null && lineDecorator.setObject(requestKey) ? lineDecorator : null;

    panel.setData(snapshot.getPrimaryItems(), snapshot.getSecondaryItems(), snapshot.getPrimarySort(), snapshot.getSecondarySort(), mode, false,
                  snapshot.getTitle(), snapshot.getDescription(), decorator);
    panel.setExtras(extraItems != null ? extraItems : Collections.emptyList(), snapshot.getAttributes());

    if (actionHandler != null) {
      panel.setActionsEnabled(true);
    }
  }

  public boolean moveSelection(boolean forward) {
    Navigator nav = panel.getNavigator();
    if (forward) {
      if (!nav.canGoForward()) {
        return false;
      }
      nav.goForward();
      return true;
    }
    else {
      if (!nav.canGoBack()) {
        return false;
      }
      nav.goBack();
      return true;
    }
  }

  public void showProgress(int percent, String reason) {
    // Zero hides the overlay. Any other percentage shows it only if it is not already showing, so
    // later percentages are not passed on while it stays up.
    if (percent == 0) {
      progress.hide();
      return;
    }

    if (progress.isShowing()) {
      return;
    }

    Control control = panel.getMainControl();
    progress.show(reason, percent, false, Assertions.notNull(control), ProgressStyle.DEFAULT);

  }

  public Composite createControl(Composite parent, boolean forced) {
    host = new DetailsHost(parent);

    // Action buttons are requested only when a handler exists, and forced fills both the x and b1
    // flags.
    panel =
      new LabelledDetailsPanel(this, host, true, true, actionHandler != null, forced, forced, settings, new FocusPolicy(this), context);

    if (actionHandler != null) {
      panel.setPrimaryListener(new PrimaryActionListener(this));
      panel.setSecondaryListener(new SecondaryActionListener(this));
    }

    panel.setDefaultSize(new Point(350, 100));
    // Builds the error container, which stays out of the host until showError puts it there.
    createHeader(host);

    return host;
  }

  public void setSelectedItems(Set rows) {
    panel.selectItems(rows);
  }

  @NotNull
  public ChangesPanel getPanel() {
    return panel;
  }

  void setRequest(Object request) {
    currentRequest = request;
  }

  public Object getLoadedRequest() {
    return loadedRequest;
  }

  public void setLineDelegate(@Nullable LineDelegate items) {
    lineDecorator = items != null ? new LineDecorator(items) : null;
  }

  public void refreshDecorator() {
    // There is nothing to decorate until showData has stored a non-null snapshot.
    if (currentData == null) {
      return;
    }
    Object source = currentData.getSource();
    LineDecorator decorator =
      source != null && lineDecorator != null && lineDecorator.setObject(source) ?
        lineDecorator : null;
    panel.setDecorator(decorator);
  }

  public void setDisplayMode(int mode) {
    panel.setViewMode(mode);
  }

  private void createHeader(Composite parent) {
    container = SwtUtils.createPanel(parent);
    errorLabel = new CLabel(container, SWT.NONE);

    FormBuilder builder = new FormBuilder(container);
    builder.setSpacing(3);
    builder.fillWidth();
    builder.pack();
    builder.add(errorLabel, 0, 1);
  }
}
