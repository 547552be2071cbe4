/*
 * Builds a two-column SWT form with a label and a single-line URL field. The field is prefilled
 * with the configured URL, or, when that URL is relative and a super URL is known, with the URL
 * resolved against it. validate rejects a blank field, and saveSettings stores the trimmed text
 * that getUrl then returns.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the URL a submodule is cloned from, proposing the URL of its .gitmodules entry resolved against the super repository's remote. */
final class SubmoduleUrlDialog extends AbstractDialog {
  @NotNull
  private final String configuredUrl;
  @Nullable
  private final String superUrl;
  /**
   * Created in createControl and null before that, which validate tolerates.
   */
  private Text urlField;
  /**
   * Null until saveSettings runs.
   */
  private String url;

  SubmoduleUrlDialog(@NotNull String configuredUrl, @Nullable String superUrl, @NotNull OwnerWindow owner) {
    super(268437616, SubmoduleTexts.getSetUrlTitle(), SubmoduleTexts.getCustomizeUrlHint(), null, owner);
    this.configuredUrl = configuredUrl;
    this.superUrl = superUrl;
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
    // Only URLs starting with ./ or ../ count as relative. For example, ../lib.git with a known
    // super URL goes through Url.resolve, while an absolute URL, or any URL when the super URL is
    // missing, is shown unchanged.
    final boolean relative = configuredUrl.startsWith("./") || configuredUrl.startsWith("../");
    final Url resolved = relative && superUrl != null ? Url.resolve(Url.parse(superUrl), configuredUrl) : null;
    urlField.setText(resolved != null ? resolved.format(false) : configuredUrl);
    urlField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return box;
  }

  @Override
  protected void validate() throws ValidationException {
    if (urlField != null && urlField.getText().trim().isEmpty()) {
      throw new ValidationException("Please enter the URL of the submodule repository.");
    }
  }

  @Override
  protected void saveSettings() {
    // Trimmed, so surrounding whitespace that validate also ignores never reaches the
    // initialization.
    url = urlField.getText().trim();
    super.saveSettings();
  }

  /** The URL the user entered. */
  @NotNull
  String getUrl() {
    return Assertions.notNull(url);
  }
}
