/*
 * Data moves in one direction through the frame: onFilesChanged reads both sides into oursText and
 * theirsText and computes their diff for the view. The Take buttons rebuild the view from those
 * two strings, so they show whatever the last read produced. save writes the left text of the view
 * to the working tree file, clears the modified state and hands over to the solver. onSaved and
 * close run only through the callback the solver receives.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.GuiTheme;

/** The conflict solver of a file in conflict: the result (starting as its own side) beside the merged-in side; Take Ours/Theirs fill the result, Save writes it to the working tree file; External Tool starts the configured tool for the file and offers to mark it resolved. */
final class ConflictSolverFrame extends FileCompareBase {
  private final File workingTreeFile;
  private final ConflictSolver solver;
  private final Runnable onSaved;
  private final ToolLookup tools;
  private final ClientFactory executor;
  private String oursText = "";
  private String theirsText = "";

  ConflictSolverFrame(@NotNull CompareSide ours, @NotNull CompareSide theirs, @NotNull File workingTreeFile, @NotNull ConflictSolver solver,
                      @NotNull Runnable onSaved, @NotNull AppContext app) {
    // The title is the file name followed by " - Conflict Solver"; the text lookup replaces the
    // "compare" key with "Conflict Solver" and returns any other key unchanged.
    super(ours, theirs, workingTreeFile.getName() + " - Conflict Solver", null, () -> () -> new DiffViewOptions(false), new FileCompareActions() { },
          app.getSettingsManager().getAccelerators().getConflictSolverAccelerators(), app.getSettingsManager().getListeners(), app.getIndex().getSettings(),
          key -> key.equals("compare") ? "Conflict Solver" : key, () -> app.getSettings());
    this.workingTreeFile = workingTreeFile;
    this.solver = solver;
    this.onSaved = onSaved;
    this.tools = app.getSettingsManager().getTools();
    this.executor = app.getSettings();
  }

  @Override
  protected ContentComponent createDiffSource() {
    // The Save action of the base frame is routed to save() below.
    return new ContentComponent("Save") {
      @Override
      protected void execute() {
        save();
      }
    };
  }

  @Override
  protected void runOnUi(Runnable runnable) {
    // Updates scheduled by the base class run on the UI thread through GuiTheme.
    GuiTheme.runInUi(runnable);
  }

  @Override
  protected void onFilesChanged(CompareSide left, CompareSide right) {
    try {
      // The decoded texts are kept for the Take buttons, while the diff below is computed from the
      // raw bytes of the same two files.
      oursText = new String(Files.readAllBytes(left.getFile().toPath()), Settings.encoding);
      theirsText = new String(Files.readAllBytes(right.getFile().toPath()), Settings.encoding);
      applyChanges(true, true, CompareResult.compute(TextFormat.DEFAULT, TextFormat.DEFAULT, new ContentBlob(Files.readAllBytes(left.getFile().toPath())),
                                                     new ContentBlob(Files.readAllBytes(right.getFile().toPath())), new DiffOptions(), CancellationChecker.NONE));
    } catch (Exception e) {
      // Any failure in reading or diffing ends in one error dialog, and the text fields keep
      // whatever was read before the failure.
      Dialogs.showError("Conflict Solver", "Could not read the sides of '" + workingTreeFile.getName() + "'.", e.getMessage(), true, getOwnerWindow());
    }
  }

  @Override
  protected Control createBottomControl(@NotNull Shell shell) {
    final Composite sides = new Composite(shell, SWT.NONE);
    // Three equal columns: Take Ours, Take Theirs and External Tool.
    sides.setLayout(new GridLayout(3, true));
    sides.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    createTakeButton(sides, "Take Ours", true);
    createTakeButton(sides, "Take Theirs", false);
    final Button external = new Button(sides, SWT.PUSH);
    external.setText("External Tool");
    external.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    external.addListener(SWT.Selection, event -> startExternalTool());
    return super.createBottomControl(shell);
  }

  private void createTakeButton(@NotNull Composite parent, @NotNull String text, boolean ours) {
    final Button button = new Button(parent, SWT.PUSH);
    button.setText(text);
    button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Take Ours puts our text on the left, Take Theirs puts theirs there, and the right side stays
    // theirs in both cases; the frame is then marked modified because the result no longer matches
    // the file.
    button.addListener(SWT.Selection, event -> {
      ((TextDiffView) getDiffView()).setContent(ours ? oursText : theirsText, theirsText, ContentMarker.CHARACTERS, ContentMarker.CHARACTERS,
                                                ChangeNavigation.TO_FIRST_CHANGE, true, workingTreeFile.getName(), null, null);
      setModified(true);
    });
  }

  // the first configured tool for the file works on it in the working tree; then the solver offers to mark it resolved
  private void startExternalTool() {
    // Tools are tried in their configured order; the first one that matches the file name is the
    // only one started.
    for (ExternalEditorTool tool : tools.getTools()) {
      if (tool.matches(workingTreeFile.getName(), true)) {
        final Map<String, String> parameters = new HashMap<>();
        // The tool receives the file's path, its URI and the text encoding as named parameters.
        parameters.put(ExternalEditorTool.FILE_PATH.getName(), workingTreeFile.getPath());
        parameters.put(ExternalEditorTool.FILE_URI.getName(), workingTreeFile.toURI().toString());
        parameters.put(ExternalEditorTool.ENCODING.getName(), Settings.encoding);
        // The tool runs in the file's directory, and the solver is asked to resolve only when the
        // start reports success.
        if (tool.getFileStarter().runWithErrorDialog(parameters, false, tool.getName(), workingTreeFile.getParentFile(), getOwnerWindow(), executor)) {
          solver.runExternalSolver(getOwnerWindow());
        }
        return;
      }
    }
    // Reached only when no configured tool matches the file name.
    Dialogs.showError("External Conflict Solver", "No external tool is configured for '" + workingTreeFile.getName() + "'.",
                      "Add one in the Tools page of the preferences.", false, getOwnerWindow());
  }

  private void save() {
    try {
      // The result text is encoded with the same Settings.encoding used to read the sides.
      Files.write(workingTreeFile.toPath(), ((TextDiffView) getDiffView()).getLeftText().getBytes(Settings.encoding));
    } catch (IOException e) {
      // On a failed write the frame stays modified and the solver is not asked.
      Dialogs.showError("Conflict Solver", "Could not save '" + workingTreeFile + "'.", e.getMessage(), true, getOwnerWindow());
      return;
    }
    setModified(false);
    // The solver decides whether the callback runs, so onSaved and close happen only on its say.
    solver.resolveThen(() -> {
      onSaved.run();
      close();
    }, getOwnerWindow());
  }
}
