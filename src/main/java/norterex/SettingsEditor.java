package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A panel of a preferences page that shows a model's values and writes the entered ones back. */
public interface SettingsEditor<M> {
  void createControls(@NotNull Composite parent);

  void applyModel(@NotNull M model);

  void commitTo(@NotNull M model) throws SettingsException;

  void addChangeListener(@NotNull ChangeListener listener);
}
