/*
 * Acts as the comment dialog's task: it reads the chosen repository id and text, then registers a
 * CommentPostTask with the history model under the title Add Comment.
 */
package norterex;

class CommentTask extends AbstractTask {

  final CommentDialog dialog;
  final RepositoryInfo repository;
  final OwnerWindow owner;
  final GraphNode graphNode;
  final ChangeSet changeSet;
  final CommentAddingFilter filter;

  CommentTask(CommentAddingFilter filter, CommentDialog dialog, RepositoryInfo repository, OwnerWindow owner, GraphNode graphNode, ChangeSet changeSet) {
    this.filter = filter;
    this.dialog = dialog;
    this.repository = repository;
    this.owner = owner;
    this.graphNode = graphNode;
    this.changeSet = changeSet;
  }
  @Override
  protected void perform() {
    // Values are read at perform time, so they reflect the dialog's final state.
    RepositoryId repositoryId = dialog.getRepositoryId();
    String commentString = dialog.getCommentText();

    filter.context.getHistoryModel().register(new CommentPostTask(this, repository, repositoryId, filter.listener, filter.editContext, owner, commentString), new TaskInfo("Add Comment"));
  }

}
