/*
 * A wizard page that lists the Git or Mercurial projects a repository can join, with "<New
 * project>" first and a name field for a new project. createControl builds the widgets and fills
 * the list. setDirectory updates the label, suggested name and list once the widgets exist. apply
 * turns the selection into the chosen project or a newly built one, which getRepository returns.
 * The mercurial flag decides both which project class is listed and which class a new project
 * gets.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The page of the Open Repository dialog that chooses the project the opened repository goes to. */
final class RepositoryOptionsPage extends AbstractWizardPage {
  @Nullable
  private final ProjectNode parent;
  private final ProjectCollection projects;
  /**
   * Combo index i maps to choices.get(i - 1), because combo index 0 is the "<New project>" entry.
   */
  private final List<ProjectNode> choices = new ArrayList<>();
  private boolean mercurial;
  private File directory;
  /**
   * Stays null until apply() runs.
   */
  private ProjectNode repository;
  private Label directoryLabel;
  private Combo projectCombo;
  private Text nameText;

  public RepositoryOptionsPage(@Nullable ProjectNode parent, boolean mercurial, @NotNull ProjectCollection projects, @NotNull AbstractWizardDialog dialog) {
    super("Project", dialog);
    this.parent = parent;
    this.mercurial = mercurial;
    this.projects = projects;
  }

  @Override
  public String getDescription() {
    return "Choose the project to which the repository should be added.";
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parentComposite) {
    final Composite composite = new Composite(parentComposite, SWT.NONE);
    composite.setLayout(new GridLayout(2, false));
    new Label(composite, SWT.NONE).setText("Repository:");
    directoryLabel = new Label(composite, SWT.NONE);
    directoryLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    new Label(composite, SWT.NONE).setText("Project:");
    projectCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
    projectCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    new Label(composite, SWT.NONE).setText("New project name:");
    nameText = new Text(composite, SWT.BORDER);
    nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // The name field is enabled only while "<New project>" is selected.
    projectCombo.addListener(SWT.Selection, event -> nameText.setEnabled(getChosenProject() == null));
    fillProjects();
    return composite;
  }

  public void setDirectory(@NotNull File directory, boolean mercurial) {
    this.directory = directory;
    this.mercurial = mercurial;
    // Before createControl, or after disposal, only the directory and flag are stored.
    // fillProjects would otherwise use a combo that does not exist.
    if (directoryLabel != null && !directoryLabel.isDisposed()) {
      directoryLabel.setText(directory.getAbsolutePath());
      nameText.setText(projects.formatName(directory.getName()));
      fillProjects();
    }
  }

  public File getDirectory() {
    return directory;
  }

  public ProjectNode getRepository() {
    return repository;
  }

  public boolean isNewRepository() {
    // Compares references, so this is true only when apply() picked the parent passed in. A
    // project built by apply() is a new object and never matches.
    return parent != null && repository == parent;
  }

  public void apply() {
    final ProjectNode chosen = getChosenProject();
    if (chosen != null) {
      repository = chosen;
      return;
    }
    final ProjectNode project = mercurial ? new HgProject() : new GitProject(null);
    final String name = nameText.getText().trim();
    // A blank name field falls back to the directory name, and both pass through formatName.
    // Example: blank field and directory /src/tool give formatName("tool").
    project.setName(projects.formatName(name.isEmpty() && directory != null ? directory.getName() : name));
    repository = project;
  }

  @Nullable
  private ProjectNode getChosenProject() {
    final int index = projectCombo.getSelectionIndex();
    // Index 0, or -1 when nothing is selected, yields null, which means a new project.
    return index > 0 ? choices.get(index - 1) : null;
  }

  private void fillProjects() {
    choices.clear();
    choices.addAll(projects.getProjectsOf(mercurial ? HgProject.class : GitProject.class));
    // The parent is put first only if it is of the listed kind and not already in the list.
    if (parent != null && !choices.contains(parent) && (mercurial ? parent instanceof HgProject : parent instanceof GitProject)) {
      choices.add(0, parent);
    }
    projectCombo.removeAll();
    projectCombo.add("<New project>");
    for (final ProjectNode project : choices) {
      projectCombo.add(project.getDisplayName());
    }
    // Preselects the parent when it is listed. Example: parent at choices index 2 selects combo
    // index 3; otherwise "<New project>" is selected.
    projectCombo.select(parent != null && choices.contains(parent) ? choices.indexOf(parent) + 1 : 0);
    // Needed because a select made by the program does not send the Selection event that updates
    // the name field.
    nameText.setEnabled(getChosenProject() == null);
  }
}
