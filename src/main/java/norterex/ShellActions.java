/*
 * Builds clipboard actions over a commit list model. Each action pulls its text from a supplier
 * that inspects the current selection, so both the enabled state and the copied value are
 * recomputed on every call rather than cached.
 */
package norterex;

import java.util.function.Function;
import java.util.function.Supplier;

import com.miratra.richtext.gui.WidgetUtils;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Copy ID / Message / Path / Name in a log window: the selected commit's or file's text to the clipboard. */
final class ShellActions {
  private ShellActions() {
  }

  @NotNull
  static ContentComponent createCopyIdAction(@NotNull CommitListModel model, @NotNull Display display) {
    return create("Copy ID", display, () -> {
      final ChangeSet commit = soleCommit(model);
      return commit != null ? commit.getId().getValue() : null;
    });
  }

  @NotNull
  static ContentComponent createCopyMessageAction(@NotNull CommitListModel model, @NotNull Display display) {
    return create("Copy Message", display, () -> {
      final ChangeSet commit = soleCommit(model);
      return commit != null ? commit.getMessage() : null;
    });
  }

  @NotNull
  static ContentComponent createCopyPathAction(@NotNull CommitListModel model, @NotNull Display display) {
    return create("Copy Relative Path", display, () -> fileText(model, FilePath::getRelativePath));
  }

  @NotNull
  static ContentComponent createCopyNameAction(@NotNull CommitListModel model, @NotNull Display display) {
    return create("Copy Name", display, () -> fileText(model, FilePath::getName));
  }

  @Nullable
  private static ChangeSet soleCommit(@NotNull CommitListModel model) {
    // Only a sole selected item that is a ChangeSet counts; any other item, or no sole item, gives
    // null, which disables the ID and message actions.
    final Object item = model.getSoleItemTarget(false, false);
    return item instanceof ChangeSet ? (ChangeSet) item : null;
  }

  @Nullable
  private static String fileText(@NotNull CommitListModel model, @NotNull Function<FilePath, String> toText) {
    // Uses the sole selected file node; when there is none, null disables the path and name
    // actions.
    final CommitNode file = model.getSoleFileNode();
    return file != null ? toText.apply(file.getPath()) : null;
  }

  @NotNull
  static ContentComponent create(@NotNull String text, @NotNull Display display, @NotNull Supplier<String> source) {
    return new ContentComponent(text) {
      @Override
      public boolean isEnabled() {
        // Enabled exactly when the supplier yields text.
        return source.get() != null;
      }

      @Override
      protected void execute() {
        // Asks the supplier again instead of reusing the isEnabled result, since the selection may
        // have changed; a null at this point copies nothing.
        final String value = source.get();
        if (value != null) {
          WidgetUtils.copyToClipboard(value, display);
        }
      }
    };
  }
}
