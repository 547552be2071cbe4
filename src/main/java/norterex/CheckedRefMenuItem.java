/*
 * Menu entry that applies one fixed color scheme to a commits panel and shows a check mark while
 * that scheme is active. It registers as a scheme listener on the panel, so panel changes update
 * the check mark and selecting the entry pushes its scheme back to the panel.
 */
package norterex;

import com.miratra.richtext.gui.ChangeListener;

final class CheckedRefMenuItem extends ContentComponent implements ChangeListener<ColorScheme> {
  private final CommitsPanel item;
  private final ColorScheme value;

  public CheckedRefMenuItem(CommitsPanel item, ColorScheme value) {
    super();
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (value == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      this.item = item;
      this.value = value;
      this.setEnabled(true);
      this.setVisible(true);
      this.setData(item.getMetaDir());
      item.addSchemeListener(this);
    }
  }

  public void onChanged(ColorScheme scheme) {
    // Compared by identity, so only the exact instance given to the constructor checks this entry.
    this.setChecked(scheme == this.value);
  }

  @Override
  protected void onSelected() {
    this.item.setColorScheme(this.value);
  }
}
