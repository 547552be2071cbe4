/*
 * Panel that checks a change event, throwing ValidationException when it is invalid.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface SettingsPanel {
	void validate(@NotNull ChangeEvent event) throws ValidationException;
}
