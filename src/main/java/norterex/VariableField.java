/*
 * format builds each menu item's text and remembers the value behind it. setContent later attaches
 * an insert listener to every menu item whose text was produced by format. Choosing such an item
 * inserts its value at the caret of the input and refocuses the input.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A text field for a command line with a button whose menu inserts a variable at the caret. */
public final class VariableField implements ValueFormatter {
	private final AccountTextField input;
	private final Button variablesButton;
	/**
	 * Entries are keyed by the full item text "label\tvalue" and are never removed. Two calls
	 * giving the same text share one entry.
	 */
	private final Map<String, String> valuesByItem = new HashMap<>();
	@Nullable
	private Menu menu;

	public VariableField(@NotNull String label, @NotNull String buttonText, @NotNull Composite parent) {
		input = new AccountTextField(label, false, parent);
		variablesButton = new Button(parent, SWT.PUSH);
		variablesButton.setText(buttonText);
		// Clicking does nothing until a live menu has been set.
		variablesButton.addListener(SWT.Selection, event -> {
			if (menu == null || menu.isDisposed()) {
				return;
			}
			final Rectangle bounds = variablesButton.getBounds();
			// The menu pops up just under the button's bottom-left corner, converted to display
			// coordinates.
			final Point location = variablesButton.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
			menu.setLocation(location);
			menu.setVisible(true);
		});
	}

	@NotNull
	@Override
	public String format(@NotNull String label, @NotNull String value) {
		// For example, format("File", "${file}") returns "File\t${file}" and remembers "${file}"
		// for it.
		final String itemText = label + "\t" + value;
		valuesByItem.put(itemText, value);
		return itemText;
	}

	/**
	 * Any previous menu is disposed. Items must already carry texts produced by format for the
	 * lookup below to match.
	 */
	public void setContent(@NotNull Menu menu) {
		if (this.menu != null && !this.menu.isDisposed()) {
			this.menu.dispose();
		}
		this.menu = menu;
		for (MenuItem item : menu.getItems()) {
			final String value = valuesByItem.get(item.getText());
			if (value != null) {
				// Items whose text format never produced get no listener.
				item.addListener(SWT.Selection, event -> insert(value));
			}
		}
	}

	@NotNull
	public AccountTextField getInput() {
		return input;
	}

	@NotNull
	public String getText() {
		return input.getText();
	}

	@NotNull
	public String getDefinitionText() {
		// Leading and trailing whitespace is dropped here, unlike getText.
		return input.getText().trim();
	}

	public void setText(@Nullable String text) {
		input.setText(text);
	}

	public void setEnabled(boolean enabled) {
		input.setEnabled(enabled);
		variablesButton.setEnabled(enabled);
	}

	/**
	 * Adds the listener to the input field's change notifications.
	 */
	public void setStyle(@NotNull ChangeListener listener) {
		input.addChangeListener(listener);
	}

	private void insert(@NotNull String value) {
		final Text text = input.getTextWidget();
		text.insert(value);
		text.setFocus();
	}
}
