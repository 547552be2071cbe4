/*
 * Shows a URL field and three check boxes whose starting states come from the given preferences.
 * validate rejects a blank URL. saveSettings reads the controls into a FilterTarget and two flags,
 * then writes the three choices back to the preferences. The getters hold results only after
 * saveSettings has run, and getTarget asserts the target is set.
 */
package norterex;

import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** Asks from where an uninitialized submodule is cloned and how: its URL, the SVN layout, whether to clone now. */
final class InitSubmoduleDialog extends AbstractDialog {
  /**
   * Preference keys of the three check boxes. createControl reads them with its defaults, and
   * saveSettings writes them back.
   */
  private static final String SKIP_GIT = "submodule.init.skipGit";
  private static final String IGNORE_EMPTY = "submodule.init.ignoreEmpty";
  private static final String STANDARD_LAYOUT = "submodule.init.standardLayout";

  /**
   * The submodule's current remote. Its URL fills the field, and its URI is reused in both the new
   * remote and the target.
   */
  @NotNull
  private final RemoteRef url;
  /**
   * Layout used when the standard-layout box is checked; otherwise SvnLayout.INITIAL is used.
   */
  @NotNull
  private final SvnLayout defaults;
  @NotNull
  private final Preferences preferences;
  private Text urlField;
  private Button layoutOption;
  private Button skipGitOption;
  private Button ignoreEmptyOption;
  private FilterTarget target;
  private boolean skipGit;
  private boolean ignoreEmpty;

  InitSubmoduleDialog(@NotNull SubmoduleDetail submodule, @NotNull FilePath root, @NotNull RemoteRef url, @NotNull SvnLayout defaults,
                      @NotNull Preferences preferences, @NotNull OwnerWindow owner) {
    super(268437616, SubmoduleTexts.getTitle(),
          "Initialize the submodule '" + submodule.getName() + "' at " + PathText.toDisplayString(FilePath.join(root, submodule.getLocation().getPath())) + ".",
          null, owner);
    this.url = url;
    this.defaults = defaults;
    this.preferences = preferences;
    getButtonBar().setOkText("Initialize");
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    final Composite box = new Composite(parent, SWT.NONE);
    box.setLayout(new GridLayout(2, false));
    final Label urlLabel = new Label(box, SWT.NONE);
    urlLabel.setText(SubmoduleTexts.getUrlLabel());
    urlField = new Text(box, SWT.BORDER | SWT.SINGLE);
    urlField.setText(url.getUri().getUrl());
    urlField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    layoutOption = createOption(box, "Standard layout (trunk, branches, tags)", preferences.getBoolean(STANDARD_LAYOUT, true));
    skipGitOption = createOption(box, "Only configure the submodule, do not clone it now", preferences.getBoolean(SKIP_GIT, false));
    ignoreEmptyOption = createOption(box, "Replace an empty submodule directory", preferences.getBoolean(IGNORE_EMPTY, true));
    return box;
  }

  @NotNull
  private static Button createOption(@NotNull Composite box, @NotNull String text, boolean selected) {
    final Button option = new Button(box, SWT.CHECK);
    option.setText(text);
    option.setSelection(selected);
    option.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    return option;
  }

  @Override
  protected void validate() throws ValidationException {
    // Whitespace-only input counts as empty. The null check covers validation before createControl
    // has made the field.
    if (urlField != null && urlField.getText().trim().isEmpty()) {
      throw new ValidationException("Please enter the URL of the submodule repository.");
    }
  }

  @Override
  protected void saveSettings() {
    // The trimmed text becomes the new location, so surrounding spaces do not reach the remote.
    final RemoteLocation location = RemoteLocation.fromString(urlField.getText().trim());
    final boolean standardLayout = layoutOption.getSelection();
    // With the box unchecked, the target uses SvnLayout.INITIAL whatever defaults were passed in.
    target = new FilterTarget(RemoteRef.of(location, url.getUri()), standardLayout ? defaults : SvnLayout.INITIAL, url.getUri());
    skipGit = skipGitOption.getSelection();
    ignoreEmpty = ignoreEmptyOption.getSelection();
    preferences.putBoolean(STANDARD_LAYOUT, standardLayout);
    preferences.putBoolean(SKIP_GIT, skipGit);
    preferences.putBoolean(IGNORE_EMPTY, ignoreEmpty);
    super.saveSettings();
  }

  @NotNull
  FilterTarget getTarget() {
    // Fails if called before saveSettings has set the target.
    return Assertions.notNull(target);
  }

  /**
   * False until saveSettings has run.
   */
  boolean isSkipGit() {
    return skipGit;
  }

  /**
   * False until saveSettings has run.
   */
  boolean isIgnoreEmpty() {
    return ignoreEmpty;
  }
}
