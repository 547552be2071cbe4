/*
 * Creates and shows a new output session for a task; OutputPanel.createTask runs it on the UI
 * thread.
 */
package norterex;

import java.util.List;
import java.util.Set;

class RefreshTaskFactory implements ViewProvider {
  final TaskInfo request;
  final OutputPanel owner;

  RefreshTaskFactory(OutputPanel owner0, TaskInfo request0) {
    owner = owner0;
    request = request0;
  }

  public TaskResult get() {
    // A disposed view yields TaskResult.NONE and no session is added.
    if (owner.view.isDisposed())
      return TaskResult.NONE;

    // Expands everything, then collapses each existing session that is not selected, so only
    // selected sessions stay open next to the new one.
    owner.view.setAllExpanded(owner.model, true);

    Set selectedNodes = TreeNode.toSet(owner.view.getSelectedNodes());
    for (Session node : (List<Session>) owner.model.getSessions()) {
      if (selectedNodes.contains(node))
        continue;

      owner.view.setExpanded(node, false);
    }

    Session session = new Session(request, owner.view);
    owner.model.add(session);
    owner.view.setExpanded(session, true);
    owner.view.reveal(session);

    SessionWriter commitAction = new SessionWriter(owner.view, false);
    commitAction.setSession(session);

    // Bundles the session, its writer, the popup pane and whether the panel is available at this
    // moment.
    return new RefreshContext(session, request, owner.view, commitAction, owner.popup, owner.availability.isAvailable());
  }
}
