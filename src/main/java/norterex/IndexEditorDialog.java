/*
 * Lets the user edit one file's index text in a two-pane diff view and write it back to the index
 * file. loadState reads the three texts beforehand into a TreeViewState. createContent puts the
 * committed or the working tree text on the left and the index text on the right. While the shell
 * is open, the dialog listens for changes under the settings path and refreshes the view. Saving
 * writes the right-hand text with the index file's detected line ending and closes the dialog, or
 * reports an error and stays open.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Set;

import org.eclipse.jgit.util.FS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Edits the index version of a file beside its committed or working tree version; saving writes the index version back. */
final class IndexEditorDialog extends AbstractFrame implements PathChangeListener {
  /**
   * Path registered with the notifier in shellOpened; a change under it reaches onPathsChanged.
   */
  private static final String SETTINGS_PATH = "settings.preferences.textcomponents";

  private final PathChangeNotifier notifier;
  private final ClientFactory executor;
  private final DiffOptions textSettings;
  private final TreeViewState state;
  private final EncodedText leftContent;
  private final EncodedText rightContent;
  private final IndexEditorOptions options;
  private final ConfigStore2 configStore;
  private final DiffViewOptions displaySettings;
  /**
   * Set in createContent; onPathsChanged and save use it.
   */
  private TextDiffView diffView;

  /**
   * Only stores its arguments and the title, so the state must already be loaded, for example by
   * loadState.
   */
  public IndexEditorDialog(@NotNull UpdateSettings updateSettings, @NotNull String title, @NotNull PathChangeNotifier notifier, @NotNull ClientFactory executor,
                           @NotNull ContentSource contentSource, @NotNull FS fileSystem, @NotNull DiffOptions textSettings, @NotNull TreeViewState state,
                           @NotNull EncodedText leftContent, @NotNull EncodedText rightContent, @NotNull IndexEditorOptions options,
                           @NotNull ConfigStore2 configStore, @NotNull DiffViewOptions displaySettings) {
    super(updateSettings);
    this.notifier = notifier;
    this.executor = executor;
    this.textSettings = textSettings;
    this.state = state;
    this.leftContent = leftContent;
    this.rightContent = rightContent;
    this.options = options;
    this.configStore = configStore;
    this.displaySettings = displaySettings;
    setTitle(title);
  }

  /**
   * Reads each of the three files in full with its own encoding and bundles files and texts. Any
   * read failure propagates as IOException, so no partial state is returned.
   */
  @NotNull
  public static TreeViewState loadState(@NotNull File fromContent, @NotNull File toContent, @NotNull File indexContent, @NotNull EncodedText fromText,
                                        @NotNull EncodedText toText, @NotNull EncodedText indexText) throws IOException {
    return new TreeViewState(fromContent, toContent, indexContent, read(fromContent, fromText), read(toContent, toText), read(indexContent, indexText));
  }

  public void open() {
    show();
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent) {
    diffView = new TextDiffView(parent, false, true, configStore, executor, displaySettings);
    // COMPARE_WITH_COMMIT puts the 'from' file and text on the left; any other option, such as
    // COMPARE_WITH_WORKING_TREE, puts the 'to' ones there. The right side is always the index.
    final boolean withCommit = options == IndexEditorOptions.COMPARE_WITH_COMMIT;
    diffView.setLeftTitle(withCommit ? "Committed" : "Working Tree");
    diffView.setRightTitle("Index");
    // Block and character differences are marked, the view starts at the first change, and the
    // names of the chosen left file and of the index file label the two sides.
    diffView.setContent(withCommit ? state.getFromText() : state.getToText(), state.getIndexText(), ContentMarker.BLOCKS, ContentMarker.CHARACTERS,
                        ChangeNavigation.TO_FIRST_CHANGE, true, (withCommit ? state.getFromFile() : state.getToFile()).getName(),
                        state.getIndexFile().getName(), null);
    return diffView.getControl();
  }

  @Override
  protected Control createBottomControl(@NotNull Shell shell) {
    // Two equal-width columns hold Save to Index and Close. Save is also the shell's default
    // button.
    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayout(new GridLayout(2, true));
    final Button save = new Button(buttons, SWT.PUSH);
    save.setText("Save to Index");
    save.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    save.addListener(SWT.Selection, event -> save());
    final Button close = new Button(buttons, SWT.PUSH);
    close.setText("Close");
    close.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    close.addListener(SWT.Selection, event -> close());
    shell.setDefaultButton(save);
    return buttons;
  }

  @Override
  protected void shellOpened(@NotNull Shell shell) {
    super.shellOpened(shell);
    // Paired with removeListener in dispose.
    notifier.addListener(SETTINGS_PATH, this);
  }

  @Override
  protected void dispose() {
    notifier.removeListener(this);
  }

  /**
   * The paths themselves are not inspected; any notification refreshes the whole view.
   */
  public void onPathsChanged(@NotNull Set paths) {
    diffView.refresh();
  }

  private void save() {
    final File indexFile = state.getIndexFile();
    try {
      // The line ending is detected from the index file before it is overwritten, so the existing
      // file decides how the edited text is written.
      textSettings.detectLineEnding(indexFile, rightContent);
      final LineEnding ending = rightContent.getLineEnding();
      final String text = diffView.getRightText();
      try (OutputStream output = new FileOutputStream(indexFile); Writer writer = rightContent.openWriter(output)) {
        // Normalizes to LF first, then to the separator, so no CR is doubled. For example, with a
        // CRLF ending, 'a\r\nb\nc' becomes 'a\nb\nc' and then 'a\r\nb\r\nc'. With no detected
        // ending, the text is written as is.
        writer.write(ending != null ? text.replace("\r\n", "\n").replace("\n", ending.getSeparator()) : text);
      }
      // The dialog is marked clean and closed only after the write succeeds. On IOException it
      // stays open with its edits, and an error dialog is shown.
      setDirty(false);
      close();
    }
    catch (IOException e) {
      Dialogs.showError(getShell(), "Could not save the index version of '" + indexFile.getName() + "'.", e.getMessage(), true, getUiContext());
    }
  }

  @NotNull
  private static String read(@NotNull File file, @NotNull EncodedText encoding) throws IOException {
    final StringBuilder builder = new StringBuilder();
    try (InputStream input = new FileInputStream(file); Reader reader = encoding.openReader(input)) {
      final char[] buffer = new char[8192];
      for (int count; (count = reader.read(buffer)) >= 0; ) {
        builder.append(buffer, 0, count);
      }
    }
    return builder.toString();
  }
}
