/*
 * Shows a small SWT shell and reads the trimmed input. It resolves the input against the loaded
 * log snapshot: exact ref names first, then, only if no ref matched, commit ids starting with the
 * lower-cased input. A single match is sent to the selection listener as the new selection. No
 * match, or several, shows an error dialog instead. The action is enabled only once the log graph
 * is loaded.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Jump To Commit: asks for a commit ID (or its start) or a branch or tag name and selects that commit in the log graph. */
final class CommitJumpAction extends ContentComponent {
  private static final String TITLE = "Jump To Commit";

  @NotNull
  private final LogGraphHolder graphHolder;
  @NotNull
  private final CommitSelectionListener selectionListener;
  @NotNull
  private final CommitListModel model;
  @NotNull
  private final OwnerWindow owner;

  public CommitJumpAction(@NotNull LogGraphHolder graphHolder, @NotNull CommitSelectionListener selectionListener, @NotNull CommitListModel model,
                          @NotNull OwnerWindow owner) {
    super(TITLE);
    this.graphHolder = graphHolder;
    this.selectionListener = selectionListener;
    this.model = model;
    this.owner = owner;
    setDescription("Select the commit of an ID, branch or tag in the graph.");
  }

  @Override
  public boolean isEnabled() {
    // Prevents lookups against a graph that has not been read yet.
    return graphHolder.getLogGraph().isLoaded();
  }

  @Override
  protected void execute() {
    final String input = askForCommit();
    // Null means the shell was cancelled or closed, and empty means nothing was typed. Both do
    // nothing.
    if (input == null || input.isEmpty()) {
      return;
    }
    final Set<ObjectId2> matches = findCommits(graphHolder.getLogGraph().getCounter(), input);
    if (matches.isEmpty()) {
      Dialogs.showError(TITLE, "No commit of '" + input + "' is shown in the log of " + model.getName() + ".", null, true, owner);
    } else if (matches.size() > 1) {
      // Example: "ab1" matching ids "ab12f0…" and "ab1934…" reports 2 commits.
      Dialogs.showError(TITLE, "'" + input + "' denotes " + matches.size() + " commits; enter more of the ID.", null, true, owner);
    } else {
      // SetMode.SET with an empty extra set makes the found commit the only selection.
      selectionListener.onCommitSelected(new NodeSelection(matches.iterator().next(), Collections.emptySet(), SetMode.SET));
    }
  }

  @NotNull
  private static Set<ObjectId2> findCommits(@NotNull LogSnapshot snapshot, @NotNull String input) {
    final Set<ObjectId2> matches = new LinkedHashSet<ObjectId2>();
    // Ref names are compared exactly, by short or full name. Refs whose node has no commit id are
    // skipped.
    for (Map.Entry<RefName2, GraphNode> entry : snapshot.getRefNodes().entrySet()) {
      final ObjectId2 commit = entry.getValue().getCommitId();
      if (commit != null && (input.equals(entry.getKey().getShortName()) || input.equals(entry.getKey().getFullRefName()))) {
        matches.add(commit);
      }
    }
    // A ref match wins outright, so a name that also looks like an id prefix selects the ref's
    // commit.
    if (!matches.isEmpty()) {
      return matches;
    }
    // Only the input is lower-cased. Ids are compared as stored.
    final String prefix = input.toLowerCase();
    for (GraphNode node : snapshot.getNodes()) {
      final ObjectId2 commit = node.getCommitId();
      if (commit != null && commit.getValue().startsWith(prefix)) {
        matches.add(commit);
      }
    }
    return matches;
  }

  @Nullable
  private String askForCommit() {
    final Shell parent = owner.getShell();
    // Without a parent shell, the shell opens on the current display and is not application-modal.
    final Shell shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL) : new Shell(Display.getCurrent(), SWT.DIALOG_TRIM);
    shell.setText(TITLE);
    shell.setLayout(new GridLayout(2, false));
    final Label label = new Label(shell, SWT.NONE);
    label.setText("Commit ID, branch or tag:");
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
    final Text text = new Text(shell, SWT.BORDER | SWT.SINGLE);
    final GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
    textData.widthHint = 320;
    text.setLayoutData(textData);
    // A list serves as a mutable holder inside the listener lambda. It stays empty on Cancel or
    // window close.
    final List<String> result = new ArrayList<String>(1);
    final Button ok = new Button(shell, SWT.PUSH);
    ok.setText("Jump");
    ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    // Trims before storing, so surrounding spaces never reach the lookup.
    ok.addListener(SWT.Selection, event -> {
      result.add(text.getText().trim());
      shell.close();
    });
    final Button cancel = new Button(shell, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.addListener(SWT.Selection, event -> shell.close());
    shell.setDefaultButton(ok);
    shell.pack();
    shell.open();
    final Display display = shell.getDisplay();
    // Runs a local event loop, so execute blocks until the shell is disposed.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    return result.isEmpty() ? null : result.get(0);
  }
}
