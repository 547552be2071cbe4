/*
 * Offers an add-comment action for a commit list with one selected revision whose repository has a
 * remote mapped to a configured GitHub account. matchesSole and matchesRepository decide when the
 * action applies. addComment resolves the mapping, opens a comment dialog listing the mapped
 * repository ids, and hands a CommentTask to it. MappingLookup shares the mapping rule between the
 * enablement check and the action, and it reports a missing mapping to the user only in the
 * action.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommentAddingFilter extends ListModelAction<CommitListModel> {

  final @NotNull CommentSelectionListener listener;
  final @NotNull FilterContext context;
  final @NotNull CommentEditContext editContext;

  /**
   * Creates the action and registers it as listener of the given model.
   */
  public CommentAddingFilter(@NotNull CommentSelectionListener listener, @NotNull CommitListModel listModel, @NotNull FilterContext context, @NotNull CommentEditContext editContext) {
    super(listModel);
    this.listener = listener;
    this.context = context;
    this.editContext = editContext;
    listModel.addListener(this);
  }

  @Override
  protected boolean matchesSole(@NotNull CommitListModel listModel) {
    RefSelectionItem rsi = listModel.getSoleItem(false, true);
    // No sole item or no revision disables the action; these are the same values addComment later
    // asserts non-null.
    if (rsi == null || rsi.getRevision() == null) {
      return false;
    }

    GraphNode graphNode = rsi.getGraphNode();
    if (graphNode.getAttachment() != null) {
      return false;
    }

    return matchesRepository(listModel);
  }

  @Override
  protected boolean matchesRepository(@NotNull CommitListModel listModel) {
    RepositoryInfo repository = (RepositoryInfo) listModel.getRepository();

    return MappingLookup.isMapped(repository, editContext);
  }

  @Override
  protected void addComment(@NotNull CommitListModel listModel) {
    RepositoryInfo repository = (RepositoryInfo) listModel.getRepository();

    // Unlike matchesRepository, find reports a missing mapping with an error dialog before
    // returning null, so this early return needs no further message.
    RepositoryMapping mapping = MappingLookup.find(repository, editContext, context.getContext());
    if (mapping == null) {
      return;
    }

    // get informations
    RefSelectionItem rsi = (RefSelectionItem) Assertions.notNull(listModel.getSoleItem(false, true));
    GraphNode graphNode = rsi.getGraphNode();
    ChangeSet changeSet = (ChangeSet) Assertions.notNull(graphNode.getChangeSet());

    // show dialog
    OwnerWindow ownerWindow = context.getContext();

    // The dialog offers each GitHub repository id of the mapping and is parented to the context's
    // owner window.
    CommentDialog dialog = CommentDialog.createAddComment(RepositoryMapping.listRepositoryIds(mapping), editContext.getContentRoot(), ownerWindow);

    // CommentTask keeps the repository, node and change set captured here, so the later post uses
    // this selection rather than the model's current one.
    dialog.show(new CommentTask(this, dialog, repository, ownerWindow, graphNode, changeSet));
  }

  /** Finds the GitHub repositories of a local repository's remotes, by the configured GitHub accounts. */
  static final class MappingLookup {
    private MappingLookup() {
    }

    static boolean isMapped(@NotNull RepositoryInfo repository, @NotNull CommentEditContext context) {
      // Shows no dialog itself, so enablement checks stay quiet.
      return RepositoryMapping.create(repository.getRemoteConfig(), context.getSelectedIds(), false) != null;
    }

    @Nullable
    static RepositoryMapping find(@NotNull RepositoryInfo repository, @NotNull CommentEditContext context, @NotNull OwnerWindow owner) {
      final RepositoryMapping mapping = RepositoryMapping.create(repository.getRemoteConfig(), context.getSelectedIds(), true);
      if (mapping == null) {
        Dialogs.showError("Add Comment", "None of the remotes of this repository belongs to a configured GitHub account.", null, true, owner);
      }
      return mapping;
    }
  }
}
