package norterex;

import org.jetbrains.annotations.NotNull;

/** The commit graph of a log window with its coloring choice, taking refs, HEAD and commits dropped onto its nodes. */
final class RefsDetailsView implements FilterContext {
  /** What the view reads from its window: the default action of its commits and the window's log graph. */
  interface Services {
    @NotNull
    Callback getConfiguration();

    @NotNull
    LogGraphCache getModel();
  }

  @NotNull
  final CommitsPanel refsView;
  RefModels refModels;
  @NotNull
  final Services services;
  @NotNull
  final CommitSelectionListener viewState;
  @NotNull
  final Enablable dropSupport;
  @NotNull
  final LogWindowContext dropCallback;
  @NotNull
  final LogActionUpdater statusUpdater;
  @NotNull
  final CommitList refresher;
  @NotNull
  private final OwnerWindow window;
  @NotNull
  private final BranchDelegate historyModel;

  RefsDetailsView(@NotNull CommitsPanel refsView, @NotNull Services services, @NotNull CommitSelectionListener viewState,
                  @NotNull Enablable dropSupport, @NotNull LogWindowContext dropCallback, @NotNull LogActionUpdater statusUpdater,
                  @NotNull OwnerWindow window, @NotNull BranchDelegate historyModel) {
    this.refsView = refsView;
    this.services = services;
    this.viewState = viewState;
    this.dropSupport = dropSupport;
    this.dropCallback = dropCallback;
    this.statusUpdater = statusUpdater;
    this.refresher = refsView;
    this.window = window;
    this.historyModel = historyModel;
  }

  boolean isDisposed() {
    return refsView.isDisposed();
  }

  @NotNull
  @Override
  public OwnerWindow getContext() {
    return window;
  }

  @NotNull
  @Override
  public BranchDelegate getHistoryModel() {
    return historyModel;
  }
}
