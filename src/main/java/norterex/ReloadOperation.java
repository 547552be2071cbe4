/*
 * Annotate frame whose overridden factory methods supply the concrete view and the two per-commit
 * actions. The constructor passes everything to AnnotateFrame, checks the required arguments,
 * stores the AppContext2 and then calls initialize(). createTask builds a SubmoduleOperationSetup.
 * createRunnable and createFinalizer wrap a CommitPair in a ProcessTask (show changes) or a
 * RefreshTask2 (blame via the open-log label). Both actions keep this frame as parent so they can
 * reach factory and the owner window later.
 */
package norterex;

public final class ReloadOperation extends AnnotateFrame {
  /**
   * Read by ProcessTask and RefreshTask2 through their parent field at execution time, as well as
   * by createTask.
   */
  final AppContext2 factory;

  public ReloadOperation(RepositoryEntry2 entry, ViewContext context, BlameResult result, String s, AppContext2 factory1, String s1) {
    super(entry, context, result, s, factory1, s1);
    // Only arguments 0, 1, 4 and 5 are checked: result and s may be null. The checks run after
    // super(...), so AnnotateFrame receives unchecked values.
    if (entry == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (context == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (factory1 == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else if (s1 == null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    }

    // Assigned before initialize(), because the create methods dereference factory; if
    // initialize() reaches them first, they see this value rather than null.
    factory = factory1;
    initialize();
  }

  @Override
  protected AnnotateView createTask(HistoryMenus menus, AnnotateState state, TooltipBuilder tooltipBuilder, DiffConfig diffConfig, BlameConfig blameConfig,
                                    ViewProvider viewProvider, AnnotateToolBar toolBar, ProgressRunner runner, ViewContext context, ModelConsumer modelConsumer, OwnerWindow ownerWindow) {
    // Each argument except runner (argument 7) must be non-null. The first null found, in argument
    // order, determines the message.
    if (menus == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (state == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (tooltipBuilder == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if (diffConfig == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else if (blameConfig == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else if (viewProvider == null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    } else if (toolBar == null) {
      throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
    } else if (context == null) {
      throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
    } else if (modelConsumer == null) {
      throw new IllegalArgumentException("Argument 9 for @NotNull parameter must not be null");
    } else if (ownerWindow == null) {
      throw new IllegalArgumentException("Argument 10 for @NotNull parameter must not be null");
    } else {
      // A new WindowActions is built for each call, bound to the supplied ownerWindow rather than
      // to getOwnerWindow().
      return new SubmoduleOperationSetup(this, factory, menus, context, state, tooltipBuilder, diffConfig, blameConfig, ownerWindow, viewProvider, toolBar, modelConsumer,
          new WindowActions(factory.getActionRegistry(), ownerWindow));
    }
  }

  @Override
  protected ContentComponent createRunnable(RepositoryEntry2 entry, CommitPair diffResult, AnnotateState state, ProgressRunner parentRunner) {
    if (entry == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (diffResult == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (state == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if (parentRunner == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else {
      // The returned action keeps entry, the pair, state and the runner, and reads them only when
      // doExecute runs.
      return new ProcessTask(this, BlameTexts.getShowChangesLabel(), diffResult, state, entry, parentRunner);
    }
  }

  @Override
  protected ContentComponent createFinalizer(RepositoryEntry2 entry, CommitPair diffResult) {
    if (entry == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (diffResult == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      // Pairs with RefreshTask2, which blames the first commit of diffResult.
      return new RefreshTask2(this, BlameTexts.getOpenLogLabel(), diffResult, entry);
    }
  }
}
