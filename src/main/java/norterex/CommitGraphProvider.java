/*
 * Supplies the drag data for the commit list. When a drag starts, the dragged rows and the column
 * under the pointer are turned into a payload by the list's controller, together with the
 * change-set handler given at construction.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class CommitGraphProvider implements DragSpec {

  final ChangeSetHandler info;
  final CommitListBase   owner;

  CommitGraphProvider(final CommitListBase owner, final ChangeSetHandler info) {
    this.owner = owner;
    this.info = info;
  }

  @Override
  public int getOperations() {
    return 0;
  }

  @NotNull
  @Override
  public DragPayload createPayload(List items, int columnIndex) {
    // The controller builds the payload, so what a drag carries depends on the controller's own
    // handling of rows and columns.
    DragPayload payload = owner.controller.buildRowItem(items, columnIndex, info);
    return payload;
  }

  @Override
  public TransferSpec getTransferSpec() {
    return null;
  }
}
