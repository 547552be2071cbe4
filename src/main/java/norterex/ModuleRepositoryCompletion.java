/*
 * On success, runs a submodule operation for the single repository entry of the node's directory.
 * It goes through the context's history model and fetches first when the dialog asked for it.
 */
package norterex;

import java.util.Collections;

/** Updates the submodule's repository as chosen in its dialog. */
final class ModuleRepositoryCompletion extends AbstractTask {
  final ModuleRepositoryDialog dialog;
  final FilterContext context;
  final RepositoryNode repository;
  final OperationContext options;

  ModuleRepositoryCompletion(ModuleRepositoryDialog dialog, FilterContext context, RepositoryNode repository, OperationContext options, Formatter ref) {
    this.dialog = dialog;
    this.context = context;
    this.repository = repository;
    this.options = options;
  }

  @Override
  protected void onSuccess() {
    final RepositoryEntry2 entry = SubmoduleOperation.entryOf(repository.getDirectory());
    // The task is titled with the same pull-submodule text the dialog shows.
    context.getHistoryModel().runOperation(new SubmoduleOperation(Collections.singletonList(entry), dialog.isFetch(), options), new TaskInfo(SubmoduleTexts.getPullSubmoduleTitle()));
  }
}
