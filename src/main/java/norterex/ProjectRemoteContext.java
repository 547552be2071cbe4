/*
 * Adapts one project window to the interfaces that the pull, fetch, push, synchronize and remote
 * actions expect. The window's Git repository is always the one at its first root. getRepository
 * re-reads that repository on each call, so each object handed out (item, snapshot, remote model,
 * ref selection, repository set) keeps the state read when it was created. Every operation goes to
 * the one shared ProjectOperationRunner, which refreshes the window after each job, and the push
 * and callback paths queue the same guarded refresh. Members that need a repository list, a
 * history or a repositories panel throw UnsupportedOperationException.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** What the first-commit pull, fetch and remote actions of a project window work on: its window, the Git repository of its first root and its remotes, and the runner of their operations. */
final class ProjectRemoteContext implements FilterContext, ActionContext, SubmoduleCallback, SessionContext {
  private final AppContext app;
  private final ProjectWindow window;
  private final RepositoryContent content;
  /**
   * getHistoryModel, getExecutor, getRunner and Pushes.getRepositoryRef all return this one
   * runner, so every action shares its busy count and refresh.
   */
  private final ProjectOperationRunner runner;
  private final RemoteFetcher remoteFetcher;
  private final PullAction pullAction;
  /**
   * Collects each component passed to register, in call order.
   */
  private final List<ContentComponent> actions = new ArrayList<ContentComponent>();

  ProjectRemoteContext(@NotNull AppContext app, @NotNull ProjectWindow window, @NotNull RepositoryContent content) {
    this.app = app;
    this.window = window;
    this.content = content;
    this.runner = new ProjectOperationRunner(app, window, content);
    remoteFetcher = new RemoteFetcher(this, app.getSettingsManager().getHostingProviders(), app.getSettings());
    // The pull dialog's preferences live in pull.properties in the directory of the settings file.
    pullAction = new PullAction(new Operations(), this, remoteFetcher, this,
                                new PreferenceStore(new File(app.getSettingsManager().getSettingsFile().getParentFile(), "pull.properties")), this);
  }

  /** Pulls into the Git repository of the window through the Pull dialog, which also offers to only fetch. */
  void pull() {
    // The anonymous ContentComponent only supplies the pull title as the action's text.
    new SelectionFilterAction(this, this, this, new Pushes(), new ContentComponent(PullTexts.pullTitle()) {
    }, pullAction).execute();
  }

  /** Synchronizes the Git repository of the window: pulls into its branch as the branch is configured to (FetchOperation), then pushes the branch (PushCommand). */
  void synchronize() {
    final RepositoryInfo repository = getRepository();
    // Nothing happens without a project, without a root, or when the first root is not in a Git
    // repository.
    if (repository == null) {
      return;
    }
    final java.util.Map remotes = RepositoryGrouper.group(Collections.singleton(repository), SyncTexts.getCommandName(), getContext());
    // A null grouping ends the command before anything is submitted.
    if (remotes == null) {
      return;
    }
    final FetchOperation pull = new FetchOperation(remotes, true, null, false, false, new Operations(), this, false, this);
    runner.register(new CommandProvider<RepositoryRef>() {
      @Override
      public Set getCommands() {
        return pull.getCommands();
      }

      @Override
      public ActionListener execute(RepositoryRef context, OutputSink output, CommandCallback callback, FailureHandler handler, CancellationChecker checker)
          throws AppException {
        pull.execute(context, output, callback, handler, checker);
        // Re-read after the pull so head and upstream reflect what it changed.
        final RepositoryInfo pulled = Assertions.notNull(getRepository());
        final RefName2 head = pulled.getHead();
        // Without a head ref, only the pull runs and nothing is pushed.
        if (head == null) {
          return null;
        }
        final RefName2 upstream = pulled.getUpstreamBranch();
        // With a remote upstream, the push goes to the branch named by the upstream's local name,
        // e.g. head refs/heads/feature tracking origin/main pushes to refs/heads/main; otherwise
        // it goes to the head's own name, refs/heads/feature.
        final String destination = upstream != null && upstream.isRemoteBranch() ? RefName2.fromBranch(upstream.getLocalName()).getFullRefName() : head.getFullRefName();
        final PushDefinition definition = new PushDefinition();
        definition.add(new PushEntry(pulled, null, RefSpecWrapper.create(head.getFullRefName(), destination, false), false));
        return new PushCommand(definition).execute(context, output, callback, handler, checker);
      }
    }, new TaskInfo(SyncTexts.getCommandName()));
  }

  /** Pushes the branch of the Git repository of the window up to the commit selected in the Outgoing view (PushCommitsAction); shows that view while not one commit is selected there. */
  void pushCommits() {
    final CommitSelection selection = content.getOutgoingView().getSelection();
    final RepositoryInfo repository = getRepository();
    // When the Outgoing view has no valid selection or there is no repository, that view is shown
    // instead, so the user can pick a commit.
    if (!selection.isValid() || repository == null) {
      content.showView("outgoing");
      return;
    }
    try {
      // Opened for this call only; the finally block closes it even when the push throws.
      final Repository4 db = new Repository4(repository.getFile(), new FileSessionFactory(null), repository.getFile());
      try {
        final CommitInfo2 commit = db.getCommit(Assertions.notNull(selection.getCommit()).getId());
        // Commits are abbreviated to the first seven characters of their id, matching the Outgoing
        // view's column.
        new PushCommitsAction(this, id -> id.getValue().substring(0, 7)).push(Collections.singletonMap(repository, commit), selection);
      } finally {
        db.close();
      }
    } catch (java.io.IOException e) {
      // The checked IOException becomes UnexpectedIoException with the repository path.
      throw new UnexpectedIoException("Could not read the repository " + repository.getFile() + ": " + e.getMessage(), e);
    }
  }

  /** Adds a remote to the Git repository of the window through the Add Remote dialog. */
  void addRemote() {
    final RepositoryInfo repository = getRepository();
    if (repository != null) {
      remoteFetcher.fetch(repository);
    }
  }

  /** The state of the Git repository of the window's first root, read now. */
  @Nullable
  RepositoryInfo getRepository() {
    // Only the first root path counts; later roots of the project are ignored.
    final ProjectNode project = content.getSession();
    if (project == null || project.getRootPaths().getPaths().isEmpty()) {
      return null;
    }
    final File workTree = Repository4.findRepositoryRoot(project.getRootPaths().getPaths().get(0), org.eclipse.jgit.util.FS.DETECTED);
    if (workTree == null) {
      return null;
    }
    try {
      // Opened just to load the state and closed at once, so the result is a snapshot that callers
      // may hold without an open repository.
      final Repository4 repository = new Repository4(workTree, new FileSessionFactory(null), workTree);
      try {
        return RepositoryInfo.load(workTree, repository, GitConfigAccess.DEFAULT);
      } finally {
        repository.close();
      }
    } catch (java.io.IOException e) {
      throw new UnexpectedIoException("Could not read the repository " + workTree + ": " + e.getMessage(), e);
    }
  }

  /** A menu item that runs the action once the menu has closed, enabled as the action is. */
  @NotNull
  ContentComponent later(@NotNull ContentComponent action, @NotNull String text) {
    return new ContentComponent(text) {
      @Override
      public boolean isEnabled() {
        return action.isEnabled();
      }

      @Override
      protected void execute() {
        // Deferred so that onClick runs on the UI thread only after the current menu event has
        // finished.
        GuiTheme.executeLater(action::onClick);
      }
    };
  }

  @NotNull
  @Override
  public OwnerWindow getContext() {
    // getOwner, getOwnerWindow, getWindow and the callbacks all return this one UI context.
    return window.getUiContext();
  }

  @NotNull
  @Override
  public ProjectOperationRunner getHistoryModel() {
    return runner;
  }

  @NotNull
  @Override
  public ProjectOperationRunner getExecutor() {
    return runner;
  }

  @NotNull
  @Override
  public ProjectOperationRunner getRunner() {
    return runner;
  }

  @NotNull
  @Override
  public OwnerWindow getOwner() {
    return getContext();
  }

  @NotNull
  @Override
  public OwnerWindow getOwnerWindow() {
    return getContext();
  }

  @NotNull
  @Override
  public OwnerWindow getWindow() {
    return getContext();
  }

  @Override
  public void register(@NotNull ContentComponent action) {
    actions.add(action);
  }

  @NotNull
  @Override
  public Callback getCallback() {
    // A new callback each call; its invoke queues the same guarded refresh as Pushes.
    return new Callback() {
      @Override
      public void invoke() {
        refresh();
      }

      @NotNull
      @Override
      public OwnerWindow getFlags() {
        return getContext();
      }
    };
  }

  @Override
  public void showMessage(@NotNull String message) {
    // Titled with the window shell's current text.
    Dialogs.showMessage(window.getShell().getText(), message, null, false, getContext());
  }

  /** Pushes the Git repository of the window through the Push dialog. */
  @NotNull
  ContentComponent createPushAction() {
    return new ObjectPushTask(this, new Pushes(), this, app.getSettings());
  }

  /** The Git repository of the window's first root with its checked-out branch. */
  @Nullable
  @Override
  public RepositoryItem getRepositoryItem() {
    final RepositoryInfo repository = getRepository();
    // Built from a fresh read on each call; isBusy is always false and the repository name is
    // always the root path.
    return repository == null ? null : new RepositoryItem() {
      @Override
      public boolean isBusy() {
        return false;
      }

      @NotNull
      @Override
      public RepositoryState getConfig() {
        return repository.getRemoteConfig();
      }

      @Nullable
      @Override
      public GitFlowConfig getFlowConfig() {
        return repository.getRefFilter();
      }

      @NotNull
      @Override
      public Repository4 getRepository() {
        throw new UnsupportedOperationException("The project window opens its repository for each operation only.");
      }

      @NotNull
      @Override
      public RefreshRoot getRepositoryPath() {
        throw new UnsupportedOperationException("The project window has no repositories panel whose entries could be refreshed.");
      }

      @NotNull
      @Override
      public FilePath getRepositoryName() {
        return FilePath.ROOT;
      }

      @Nullable
      @Override
      public RefName2 getBranch() {
        return repository.getHead();
      }

      @Nullable
      @Override
      public RefName2 getTargetRef() {
        return repository.getUpstreamBranch();
      }

      @Override
      public File getFile() {
        return repository.getFile();
      }

      @Override
      public File resolve(@NotNull FilePath filePath) {
        return repository.resolve(filePath);
      }

      @Override
      public FilePath toRelativePath(@NotNull File file) {
        return repository.toRelativePath(file);
      }
    };
  }

  @NotNull
  @Override
  public HistorySelection getHistorySelection() {
    throw new UnsupportedOperationException("The project window has no history whose commits could be selected.");
  }

  /** The Git repository of the window's first root is the one selected entry. */
  @NotNull
  @Override
  public RepositorySnapshot getSnapshot() {
    final RepositoryInfo repository = getRepository();
    // The repository is read once here; isSingle and getSingle depend on whether it was found, and
    // isAnyOf is false for any states.
    return new RepositorySnapshot() {
      @Override
      public boolean isSingle() {
        return repository != null;
      }

      @Override
      public boolean isAnyOf(@NotNull Set states) {
        return false;
      }

      @Nullable
      @Override
      public RepositoryEntry2 getSingle() {
        return repository == null ? null : new RepositoryFile(repository, FilePath.ROOT);
      }
    };
  }

  /** The Git repository of the window's first root. */
  @Nullable
  @Override
  public RepositoryPanel getRepositoryPanel() {
    final RepositoryInfo repository = getRepository();
    return repository == null ? null : new RepositoryPanel() {
      @NotNull
      @Override
      public RepositoryEntry2 getNode() {
        return new RepositoryFile(repository, FilePath.ROOT);
      }

      @Override
      public File getFile() {
        return repository.getFile();
      }

      @Override
      public File resolve(@NotNull FilePath filePath) {
        return repository.resolve(filePath);
      }

      @Override
      public FilePath toRelativePath(@NotNull File file) {
        return repository.toRelativePath(file);
      }
    };
  }

  /** The remotes of the Git repository; the remote actions work on the remote of the remote branch selected in the Branches view, else on its only remote. */
  @NotNull
  @Override
  public RemoteModel getRemoteModel() {
    final RepositoryInfo repository = getRepository();
    // Without a repository the list is empty, so isEmpty is true and getRemote returns null.
    final List<RemoteConfig> remotes = repository == null ? Collections.<RemoteConfig>emptyList() : repository.getRemoteConfig().getRemotes();
    return new RemoteModel() {
      @Override
      public boolean isEmpty() {
        return remotes.isEmpty();
      }

      @Override
      public boolean isLocal() {
        return repository == null;
      }

      @Override
      public boolean isDeletable() {
        return false;
      }

      @Nullable
      @Override
      public RemoteNode getRemote(@Nullable RefName2 selectedRef, boolean allowSingle, boolean allowDisabled) {
        for (RemoteConfig remote : remotes) {
          // A selected ref with a remote matches the remote of the same name. Without one, the
          // only remote is chosen when allowSingle holds, e.g. with remotes origin and upstream
          // and nothing selected, the result is null.
          if (selectedRef != null && selectedRef.getRemote() != null && remote.getName().equals(selectedRef.getRemote().getName())
              || (selectedRef == null || selectedRef.getRemote() == null) && allowSingle && remotes.size() == 1) {
            return new RemoteNode() {
              @NotNull
              @Override
              public String getName() {
                return remote.getName();
              }

              @NotNull
              @Override
              public Remote getRemote() {
                return remote;
              }

              @Nullable
              @Override
              public CommitInfo getCommit() {
                return null;
              }
            };
          }
        }
        return null;
      }
    };
  }

  /** The checked-out branch of the Git repository, and the refs selected in the window's Branches view. */
  @NotNull
  @Override
  public RefSelection getRefSelection() {
    final RepositoryInfo repository = getRepository();
    return new RefSelection() {
      @Nullable
      @Override
      public RefName2 getCurrentRef() {
        return repository != null ? repository.getHead() : null;
      }

      @Nullable
      @Override
      public RefName2 getSelectedRef(boolean includeRemote, boolean includeLocal) {
        // Returns the first qualifying ref in the Branches view's selection order, read live on
        // each call.
        for (RefName2 ref : content.getBranchesView().getSelectedRefs()) {
          if (includeLocal && ref.isBranch() || includeRemote && ref.isRemoteBranch()) {
            return ref;
          }
        }
        return null;
      }

      @Override
      public boolean isRemoteSelected() {
        // True only when no local branch is selected and a remote branch is, e.g. a selection of
        // origin/main and main gives false.
        return getSelectedRef(false, true) == null && getSelectedRef(true, false) != null;
      }

      @Override
      public boolean isSingleSelection() {
        return repository != null;
      }
    };
  }

  @NotNull
  @Override
  public Set getRepositories() {
    // Holds zero or one entry: the first root's repository when it is found.
    final Set<RepositoryInfo> repositories = new LinkedHashSet<RepositoryInfo>();
    final RepositoryInfo repository = getRepository();
    if (repository != null) {
      repositories.add(repository);
    }
    return repositories;
  }

  /** The window's services for the operations that fetch and update submodules. */
  private final class Operations implements OperationContext, OperationState {
    @NotNull
    @Override
    public ClientFactory getWindow() {
      return app.getSettings();
    }

    @NotNull
    @Override
    public OwnerWindow getCallback() {
      return getContext();
    }

    @NotNull
    @Override
    public RepositoryLocator getLocation() {
      throw new UnsupportedOperationException("The project window has no repository list whose repository could be located.");
    }

    @NotNull
    @Override
    public OperationState getState() {
      return this;
    }
  }

  /** A fetched submodule needs nothing more from the project window than the refresh that follows each operation. */
  @Override
  public void onContinue(@NotNull Location submodule, @NotNull FilePath path) {
  }

  /**
   * The refresh is queued on the UI thread and skipped once the shell is disposed.
   */
  private void refresh() {
    GuiTheme.executeLater(() -> {
      if (!window.getShell().isDisposed()) {
        content.refresh();
      }
    });
  }

  /** What the Push dialog works with: the current branch preselected, tags not pushed by default. */
  private final class Pushes implements PushContext {
    /**
     * pull() and createPushAction each create a new Pushes, so these options are not shared
     * between dialogs.
     */
    private final PushSettings options = new PushSettings();

    @NotNull
    @Override
    public ResultFilter createFilter(@Nullable RepositoryInfo repository) {
      // A ref is preselected only when it equals its repository's head.
      return (candidate, ref) -> ref.equals(candidate.getHead());
    }

    @NotNull
    @Override
    public PushOptions getOptions() {
      return options;
    }

    @Override
    public boolean getStatus() {
      return false;
    }

    @NotNull
    @Override
    public RepositoryRef getRepositoryRef() {
      return runner;
    }

    @NotNull
    @Override
    public RefreshListener2 getContext() {
      // Both callbacks ignore the changed paths and refresh the whole window content.
      return new RefreshListener2() {
        @Override
        public void onPathsChanged(RefreshRoot repoInfo, java.util.Collection<? extends ChangeEntry> paths) {
          refresh();
        }

        @Override
        public void refreshPaths(RefreshRoot repoInfo, java.util.Collection paths) {
          refresh();
        }
      };
    }
  }
}
