package norterex;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.miratra.richtext.gui.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A menu of the application: its title, what choosing the title does, and how it fills its drop-down. */
abstract class AbstractMenu {
  @NotNull
  private final String title;

  protected AbstractMenu(@NotNull String title) {
    this.title = title;
  }

  @NotNull
  public final String getTitle() {
    return title;
  }

  public abstract void perform();

  public abstract void populate(@NotNull Menu menu, @NotNull UpdateSettings updateSettings);

  /** Fills the placeholder with the configured external tools; without a selected file they can not be started. */
  @NotNull
  protected final ActionInfo createContext(@NotNull String placeholder, @NotNull ToolLookup tools, @NotNull UpdateSettings updateSettings) {
    return createToolsContext(placeholder, tools, () -> null, null, null);
  }

  /**
   * Fills the placeholder with the configured external tools, each started on the file or directory that selection gives when it
   * matches the tool's file pattern.
   */
  @NotNull
  static ActionInfo createToolsContext(@NotNull String placeholder, @NotNull ToolLookup tools, @NotNull Supplier<File> selection,
                                       @Nullable OwnerWindow owner, @Nullable ClientFactory executor) {
    final ActionInfo info = new ActionInfo();
    info.put(placeholder, menu -> {
      for (ExternalEditorTool tool : tools.getTools()) {
        final MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(tool.getLabel());
        final KeyStroke keyStroke = tool.getKeystroke();
        if (keyStroke != null) {
          item.setText(tool.getLabel() + '\t' + keyStroke);
          item.setAccelerator(keyStroke.getModifiers() | keyStroke.getKeyCode());
        }
        menu.addListener(SWT.Show, event -> {
          final File file = selection.get();
          if (!item.isDisposed()) {
            item.setEnabled(owner != null && file != null && tool.matches(file.getName(), file.isFile()));
          }
        });
        item.setEnabled(false);
        item.addListener(SWT.Selection, event -> {
          final File file = selection.get();
          if (owner == null || executor == null || file == null || !tool.matches(file.getName(), file.isFile())) {
            return;
          }
          final Map<String, String> parameters = new HashMap<String, String>();
          parameters.put(ExternalEditorTool.FILE_PATH.getName(), file.getPath());
          parameters.put(ExternalEditorTool.FILE_URI.getName(), file.toURI().toString());
          parameters.put(ExternalEditorTool.ENCODING.getName(), Charset.defaultCharset().name());
          tool.getFileStarter().runWithErrorDialog(parameters, false, tool.getName(), file.isFile() ? file.getParentFile() : file, owner, executor);
        });
      }
    });
    return info;
  }
}
