package norterex;

import java.io.File;
import java.text.DateFormat;
import java.time.Clock;
import java.util.Date;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The project window's Branches view: the first-commit branch browser (BranchBrowserModel) of the project's Mercurial repository, its branches, tags and shelves. */
final class ProjectBranchesView implements DisplaySettings, Callback {
  private final AppContext app;
  private final OwnerWindow owner;
  private final DateFormats dateFormats = new DateFormats(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT),
                                                          DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG));
  @Nullable
  private BranchBrowserModel browser;

  ProjectBranchesView(@NotNull AppContext app, @NotNull OwnerWindow owner) {
    this.app = app;
    this.owner = owner;
  }

  @NotNull
  Control createControl(@NotNull Composite parent) {
    final PrioritizedFactoryProvider factories = new PrioritizedFactoryProvider() {
      @Override
      public CommandFactory2 create(Location repository, int priority) {
        try {
          return app.getHgServices().createFactory(repository, priority, owner);
        } catch (AppException e) {
          throw new UnexpectedIoException("Could not open the Mercurial repository " + repository.getFile() + ": " + e.getMessage(), e);
        }
      }

      @Override
      public CommandFactory2 create(Location repository) throws AppException {
        return app.getHgServices().createFactory(repository, 0, owner);
      }
    };
    final BranchBrowserContext context = new BranchBrowserContext(factories, this, app.getSettings(), this, () -> false, app.getSettingsManager().getListeners());
    browser = BranchBrowserModel.create(context, () -> owner, true, true);
    return browser.createContent(parent);
  }

  /** Shows the branches of this Mercurial repository (none for null); a repository already shown is not loaded again, as loading writes Mercurial's caches, which the file monitor reports. */
  void show(@Nullable File hgRoot) {
    if (browser != null) {
      browser.selectRef(hgRoot != null ? new FileLocation(hgRoot) : null, false);
    }
  }

  /** A double click on a branch or tag in the view runs the window's Check Out/Update. */
  void bind(@NotNull ActionHandler actions) {
    if (browser != null) {
      browser.scheduleAction(ActionIds.checkout, actions, browser::getSelectionState);
    }
  }

  /** The names of the branches and tags selected in the view. */
  @NotNull
  String[] getSelectedNames() {
    final java.util.List<String> names = new java.util.ArrayList<String>();
    if (browser != null) {
      for (Object item : browser.getItems()) {
        if (item instanceof RevisionItem) {
          names.add(((RevisionItem) item).getName());
        }
      }
    }
    return names.toArray(new String[0]);
  }

  @Override
  public void invoke() {
    if (browser != null) {
      browser.selectRef(browser.getCurrentTarget(), true);
    }
  }

  @NotNull
  @Override
  public OwnerWindow getFlags() {
    return owner;
  }

  @NotNull
  @Override
  public DateFormats getDateFormats() {
    return dateFormats;
  }

  @NotNull
  @Override
  public DateFormatter getDateFormatter() {
    return new DateFormatter() {
      @NotNull
      @Override
      public String format(@NotNull Date date, @NotNull TimeReference reference) {
        return DateFormats.format(date, dateFormats);
      }

      @NotNull
      @Override
      public String format(@NotNull Date date, @NotNull DateFormatProvider formats) {
        return formats.formatShort(date);
      }
    };
  }

  @NotNull
  @Override
  public Clock getTimeSource() {
    return Clock.systemDefaultZone();
  }
}
