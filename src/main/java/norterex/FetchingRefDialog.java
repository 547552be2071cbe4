/*
 * Adds a fetch check box below the base fields of a new-ref dialog and keeps its state in a
 * preference stored under fetchKey. createControls builds the box. When fetching isn't possible
 * the box is disabled and unchecked; otherwise it is checked from the preference, which defaults
 * to true. layoutControls ends the current section and then adds the box in the current column.
 * onOk turns the box into the fetch flag for subclasses and writes it back to the preference
 * before the base class handles OK.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

import com.miratra.common.gui.WindowSettings;

/** A dialog starting a new git-flow branch that offers to fetch its base branch first; the choice is remembered. */
abstract class FetchingRefDialog extends NewRefDialog {
  private final String fetchLabel;
  private final PreferenceStore preferences;
  private final String fetchKey;
  private final boolean fetchPossible;
  private EnterpriseCheckBox fetchBox;
  /**
   * Set only in onOk, so it stays false until OK is pressed, and it is always false when fetching
   * isn't possible.
   */
  protected boolean fetch;

  protected FetchingRefDialog(
      String prefix,
      Set existingNames,
      ResultHolder nameSource,
      String defaultName,
      String typeLabel,
      String refKind,
      String helpTopic,
      String fetchLabel,
      PreferenceStore preferences,
      String fetchKey,
      boolean fetchPossible,
      Image iconImage,
      WindowSettings sizeProvider,
      OwnerWindow owner) {
    super(prefix, existingNames, nameSource, defaultName, typeLabel, refKind, helpTopic, iconImage, sizeProvider, owner);
    this.fetchLabel = fetchLabel;
    this.preferences = preferences;
    this.fetchKey = fetchKey;
    this.fetchPossible = fetchPossible;
  }

  @Override
  protected void createControls(Composite parent) {
    super.createControls(parent);
    this.fetchBox = new EnterpriseCheckBox(this.fetchLabel, parent);
    this.fetchBox.setEnabled(this.fetchPossible);
    this.fetchBox.setSelected(this.fetchPossible && this.preferences.getBoolean(this.fetchKey, true));
  }

  @Override
  protected void layoutControls(FormBuilder formBuilder) {
    super.layoutControls(formBuilder);
    formBuilder.endSection();
    formBuilder.add(this.fetchBox.getControl(), formBuilder.currentColumn(), 0);
  }

  @Override
  protected void onOk() {
    this.fetch = this.fetchPossible && this.fetchBox.isSelected();
    // Only a choice the user could actually make is stored, so a disabled box never overwrites the
    // remembered preference.
    if (this.fetchPossible) {
      this.preferences.setBoolean(this.fetchKey, this.fetch);
    }
    // Runs after fetch is assigned, so the flag already holds the final choice when the base onOk
    // runs.
    super.onOk();
  }
}
