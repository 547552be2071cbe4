/*
 * Each factory hands create a function from a root and a file to a line of text. create wraps it
 * in an action that is enabled while the window has a selection. Running it maps every selected
 * item to a line and puts the lines, joined by newlines, on the clipboard.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import com.miratra.richtext.gui.WidgetUtils;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Copy Name / Path / Relative Path: the selected files of a window to the clipboard, a line each. */
final class CopyActions {
    private CopyActions() {
    }

    @NotNull
    static ContentComponent createCopyName(@NotNull AbstractRepositoryContext context, @NotNull Display display) {
        return create("Copy Name", context, display, (root, file) -> file.getName());
    }

    @NotNull
    static ContentComponent createCopyPath(@NotNull AbstractRepositoryContext context, @NotNull Display display) {
        return create("Copy Path", context, display, (root, file) -> file.getAbsolutePath());
    }

    @NotNull
    static ContentComponent createCopyRelativePath(@NotNull AbstractRepositoryContext context, @NotNull Display display) {
        // Without a root the path is used as it is; with one it is made relative with forward
        // slashes, so root /repo and file /repo/src/A.java give "src/A.java".
        return create("Copy Relative Path", context, display,
                (root, file) -> root == null ? file.getPath() : root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'));
    }

    @NotNull
    private static ContentComponent create(@NotNull String text, @NotNull AbstractRepositoryContext context, @NotNull Display display,
                                           @NotNull BiFunction<File, File, String> toText) {
        return new ContentComponent(text) {
            @Override
            public boolean isEnabled() {
                return context.getCommits().hasSelection();
            }

            @Override
            protected void execute() {
                final ProjectNode project = context.getRepository();
                final List<String> lines = new ArrayList<>();
                for (Object item : context.getCommits().getSelected()) {
                    final File file = (File) item;
                    // Stays null when there is no repository or no root contains the file.
                    File root = null;
                    if (project != null) {
                        // Every root is tested, and the last one in the list that contains the
                        // file wins.
                        for (File candidate : project.getRootPaths()) {
                            // Path.startsWith compares whole name elements, so /repo2/x does not
                            // count as being under /repo.
                            if (file.toPath().startsWith(candidate.toPath())) {
                                root = candidate;
                            }
                        }
                    }
                    lines.add(toText.apply(root, file));
                }
                // Lines are joined with "\n" on every platform.
                WidgetUtils.copyToClipboard(String.join("\n", lines), display);
            }
        };
    }
}
