/*
 * Wraps a combo of remotes. populate fills the combo and preselects the remote that the
 * repository's upstream branch tracks. createSingle builds a plain text field holding one remote
 * name for use in place of the combo.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Lets the user choose one of the remotes of a repository; the one its current branch tracks comes first. */
final class RemotePicker {
  @NotNull
  private final FontCombo combo;

  private RemotePicker(@NotNull String label, @NotNull Composite parent) {
    combo = new FontCombo(label, true, parent);
  }

  @NotNull
  static RemotePicker create(@NotNull String label, @NotNull Composite parent) {
    return new RemotePicker(label, parent);
  }

  /**
   * The raw list must hold RemoteState items, because each item is cast when it is matched.
   */
  static void populate(@NotNull RemotePicker picker, @NotNull RepositoryInfo repo, @NotNull List remotes) {
    picker.combo.setItems(remotes, true);
    final RefName2 upstream = repo.getUpstreamBranch();
    final RemoteName tracked = upstream != null ? upstream.getRemote() : null;
    // With no upstream branch, or an upstream without a remote, the combo keeps whatever selection
    // setItems left.
    if (tracked == null) {
      return;
    }
    for (Object remote : remotes) {
      // Remotes are matched by name, and the item's string form is used as the selection text; for
      // a RemoteState that string form is its remote name.
      if (tracked.getName().equals(((RemoteState) remote).getRemoteName())) {
        picker.combo.setText(String.valueOf(remote));
        return;
      }
    }
  }

  @NotNull
  static InputField createSingle(@NotNull String label, @Nullable String remoteName, @NotNull Composite parent) {
    final AccountTextField field = new AccountTextField(label, true, parent);
    field.setText(remoteName);
    return field;
  }

  @NotNull
  public InputField getControl() {
    return combo;
  }

  public void addListener(@NotNull ConfigPanel listener) {
    combo.addListener(listener);
  }

  @Nullable
  public Object getSelectedRemote() {
    // Returns whatever the combo reports as its selected url, which may be null.
    return combo.getSelectedUrl();
  }
}
