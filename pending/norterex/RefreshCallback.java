/*
 * Listener that, on apply, asks the owner's controller to refresh its repository using the owner's
 * force-refresh flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RefreshCallback implements ActionListener {

  final RepositoryContext owner;

  RefreshCallback(RepositoryContext owner) {
    this.owner = owner;
  }

  public void apply(@NotNull OwnerWindow window) {
    this.owner.controller.refresh(this.owner.repository, this.owner.forceRefresh);
  }
}
