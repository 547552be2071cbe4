/*
 * Builds and backs a form for choosing the Git and Mercurial executables. Each tool gets a file
 * field with a browse button and an install-hint link, and there is an optional link for searching
 * common locations. Setters fill a field and show or hide its hint. The search link is visible
 * only while at least one hint is. Getters return null for an empty field and otherwise throw
 * SettingsException2, tied to that field, unless the path is an existing regular file.
 * buildControl must run before any setter or getter, because it creates the fields and controls
 * they use.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.Composites;
import com.miratra.richtext.gui.GuiTheme;

public final class VcsExecutablesPanel {
  /**
   * Both are created by buildControl and are null until then.
   */
  private CertificateFileField gitChooser;
  private CertificateFileField hgChooser;

  private Control gitControl;
  private Control hgControl;
  /**
   * Null when buildControl received no find listener, which is why the setters check it.
   */
  private Control linkControl;

  public VcsExecutablesPanel() {
  }

  /**
   * The second argument shows or hides the Git install hint.
   */
  public void setGitExecutable(File file, boolean passPhraseIssue) {
    gitChooser.setFile(file);
    gitControl.setVisible(passPhraseIssue);
    if (linkControl!=null) {
      // SWT isVisible also considers ancestors, so while the panel itself is hidden this hides the
      // search link too.
      linkControl.setVisible(gitControl.isVisible() || hgControl.isVisible());
    }
  }

  /**
   * exists is checked before isFile, so a missing path and a directory get different messages.
   */
  public File getGitExecutable() throws SettingsException2 {
    File file = gitChooser.getFile();
    if (file==null) {
      return null;
    }

    if (!file.exists()) {
      throw new SettingsException2(gitChooser.getField(), "Please specify the git executable.", "The specified path does not exist.");
    }

    if (!file.isFile()) {
      throw new SettingsException2(gitChooser.getField(), "Please specify the git executable.", "The specified path does not indicate a file.");
    }

    return file;
  }

  /**
   * Mercurial counterpart of setGitExecutable, with the same rule for the search link.
   */
  public void setHgExecutable(File file, boolean passPhraseIssue) {
    hgChooser.setFile(file);
    hgControl.setVisible(passPhraseIssue);
    if (linkControl!=null) {
      linkControl.setVisible(gitControl.isVisible() || hgControl.isVisible());
    }
  }

  /**
   * Same checks as getGitExecutable, with Mercurial wording.
   */
  public File getHgExecutable() throws SettingsException2 {
    File file = hgChooser.getFile();
    if (file==null) {
      return null;
    }

    if (!file.exists()) {
      throw new SettingsException2(hgChooser.getField(), "Please specify the 'hg' executable.", "The specified path does not exist.");
    }

    if (!file.isFile()) {
      throw new SettingsException2(hgChooser.getField(), "Please specify the 'hg' executable.", "The specified path does not indicate a file.");
    }

    return file;
  }

  /**
   * Returns the same field object that a SettingsException2 from getGitExecutable points to.
   */
  public ChangeEvent getGitPathField() {
    return gitChooser.getField();
  }

  public ChangeEvent getHgPathField() {
    return hgChooser.getField();
  }

  /**
   * parent is replaced by a new child composite that is returned as the form. A null findListener
   * leaves out the search link and its rows.
   */
  public Control buildControl(String workingDirectory, OwnerWindow window, SelectionListener findListener, @NotNull Composite parent) {
    parent = Composites.createComposite(parent);

    FileExtensionFilter filter;
    // On Windows the browse dialogs show only .exe files; on other systems the filter is null.
    if (Platform.isWindows()) {
      filter = new FileExtensionFilter("Executables (*.exe)", "*.exe");
    } else {
      filter = null;
    }

    // One starting-directory hint is shared by both browse dialogs.
    DirectoryHint directoryHint = new DirectoryHint(workingDirectory);
    gitChooser = CertificateFileField.create(PreferencesTexts.getExecutableLabel(),
                                             FileSelector.create(filter, directoryHint, "Select Git Executable"),
                                             window, parent);

    // One listener serves both hint links and opens the clicked anchor's href.
    LinkSelectionListener listener = new LinkSelectionListener(this);
    gitControl = createLink(getGitInstallHint(), listener, parent);

    hgChooser = CertificateFileField.create(HgPreferencesTexts.getExecutableLabel(),
                                            FileSelector.create(filter, directoryHint, "Select Mercurial Executable"),
                                            window, parent);

    hgControl = createLink(getHgInstallHint(), listener, parent);

    if (findListener!=null) {
      linkControl = createLink("<a href=\"search\">Search</a> common installation locations.", findListener, parent);
    } else {
      linkControl = null;
    }

    // Both fields share one change listener, which fires once after wiring.
    ChangeListener changeListener = ChangeListener.create();
    gitChooser.addChangeListener(changeListener);
    hgChooser.addChangeListener(changeListener);
    changeListener.fire();

    // Columns are narrow, gap, fill, gap, narrow (0 to 4), and rows alternate content and gaps.
    // Row 0 holds the Git field and button, row 2 the Git hint across columns 2 to 4, row 4 the
    // Mercurial field and button, and row 6 its hint.
    if (linkControl==null) {
      FormBuilder builder = new FormBuilder(parent);
        builder.addColumn();
            builder.addGapColumn();
                builder.addFillColumn();
                    builder.addGapColumn();
                        builder.addColumn();
                            builder.addRow(); builder.addSmallGapRow();
                            builder.addRow(); builder.addGapRow();
                            builder.addRow(); builder.addSmallGapRow();
                        builder.addRow();
                        builder.place(gitChooser.getField(),  0, 0);
                        builder.place(gitChooser.getButton(),  0, 4);
                        builder.placeSpanning(gitControl, 2, 2, 1, 3, true, true, true, false);
                        builder.place(hgChooser.getField(), 4, 0);
                        builder.place(hgChooser.getButton(), 4, 4);
                        builder.placeSpanning(hgControl, 6, 2, 1, 3, true, true, true, false);
        if (parent!=null) return parent;
    } else {
      // Same grid plus a gap row and row 8, where the search link sits from column 2.
      FormBuilder builder = new FormBuilder(parent);
        builder.addColumn();
            builder.addGapColumn();
                builder.addFillColumn();
                    builder.addGapColumn();
                        builder.addColumn();
                            builder.addRow(); builder.addSmallGapRow();
                            builder.addRow(); builder.addGapRow();
                            builder.addRow(); builder.addSmallGapRow();
                        builder.addRow(); builder.addGapRow();
                        builder.addRow();
                        builder.place(gitChooser.getField(),  0, 0);
                        builder.place(gitChooser.getButton(),  0, 4);
                        builder.placeSpanning(gitControl, 2, 2, 1, 3, true, true, true, false);
                        builder.place(hgChooser.getField(), 4, 0);
                        builder.place(hgChooser.getButton(), 4, 4);
                        builder.placeSpanning(hgControl, 6, 2, 1, 3, true, true, true, false);
                        builder.placeAligned(linkControl, 8, 2, true, true, true, false);
        if (parent!=null) return parent;
    }

    // Reached only if the composite helper returned null.
    throw new IllegalStateException("@NotNull method must not return null");
  }

  /**
   * Returns the Git chooser's own control, not the hint link held in gitControl.
   */
  public Control getGitHintControl() {
    return gitChooser.getControl();
  }

  /**
   * Each link uses the theme's default font and sends anchor clicks to the given listener.
   */
  private Control createLink(String hint, SelectionListener listener, Composite parent) {
    Link control = new Link(parent, SWT.NONE);
    control.setText(hint);
    GuiTheme theme = GuiTheme.getInstance();
    control.setFont(theme.getDefaultFont());
    control.addSelectionListener(listener);
    return control;
  }

  /**
   * The hint is Link markup whose anchor href is what LinkSelectionListener opens; a no-break
   * space keeps the macOS system name on one line.
   */
  private String getGitInstallHint() {
    if (Platform.isWindows()) {
      return "Download Git for Windows from <a href=\"http://git-scm.com/download/win\">git-scm.com</a>.";
    } else if (Platform.isMac()) {
      return "Download Git for OS\u00a0X from <a href=\"http://git-scm.com/download/mac\">git-scm.com</a>.";
    } else {
      return "Use your favorite package manager to install Git or download from <a href=\"http://git-scm.com/downloads\">git-scm.com</a>.";
    }
  }

  /**
   * Windows and macOS share one download hint; other systems get a package-manager hint without a
   * link.
   */
  private String getHgInstallHint() {
    if (Platform.isWindows() || Platform.isMac()) {
      return "Download Mercurial from <a href=\"http://mercurial.selenic.com/\">mercurial.selenic.com</a>.";
    } else {
      return "Use your favorite package manager to install Mercurial.";
    }
  }

}
