/*
 * Attaches a completion popup to a text field. The popup opens on MOD1+Space, or after "${" is
 * typed. While it is open, each edit rebuilds it. A provider gives the start offset and the items,
 * and choosing an item replaces the text from that start to the caret. Focus loss, Escape or the
 * field's disposal close the popup.
 */
package norterex;

import java.util.List;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** Offers completions for a text field in a popup list, on Ctrl+Space or after typing "${". */
public final class CompletionSupport {
	@NotNull
	private final Text text;
	@NotNull
	private final CompletionProvider provider;
	/**
	 * Null when no popup is shown, and the other handlers test for that.
	 */
	private Shell popup;

	public static void install(@NotNull Text text, @NotNull CompletionProvider provider) {
		final CompletionSupport support = new CompletionSupport(text, provider);
		text.addListener(SWT.KeyDown, support::onKeyDown);
		text.addListener(SWT.Modify, support::onModify);
		// The check is deferred because the new focus owner may not be set while FocusOut is
		// handled. Deferring lets a click into the popup list keep the popup open.
		text.addListener(SWT.FocusOut, event -> text.getDisplay().asyncExec(support::closeUnlessFocused));
		text.addListener(SWT.Dispose, event -> support.close());
	}

	private CompletionSupport(@NotNull Text text, @NotNull CompletionProvider provider) {
		this.text = text;
		this.provider = provider;
	}

	private void onKeyDown(Event event) {
		// MOD1 is Ctrl, or Command on macOS, so this triggers on Ctrl+Space or Command+Space.
		if (event.character == ' ' && (event.stateMask & SWT.MOD1) != 0) {
			event.doit = false;
			open();
		} else if (event.keyCode == SWT.ESC) {
			// Escape closes the popup but does not cancel the key event.
			close();
		} else if (event.keyCode == SWT.ARROW_DOWN && popup != null) {
			// Down arrow moves focus into the list only when the popup is open.
			event.doit = false;
			((org.eclipse.swt.widgets.List) popup.getChildren()[0]).setFocus();
		}
	}

	private void onModify(Event event) {
		final int caret = text.getCaretPosition();
		final String content = text.getText();
		// An open popup is rebuilt on every edit, so it follows the typed prefix. Otherwise it
		// opens only when the two characters before the caret are "${"; with the caret at 2 in
		// "${", startsWith checks from index 0.
		if (popup != null || (caret >= 2 && content.startsWith("${", caret - 2))) {
			open();
		}
	}

	private void open() {
		// Closing first means only one popup exists. If no items are found, an open popup simply
		// disappears.
		close();
		final String content = text.getText();
		final int caret = text.getCaretPosition();
		// The start is clamped to the caret, so the substring below cannot have its start after
		// its end.
		final int start = Math.min(provider.getStartOffset(content, caret), caret);
		// The provider gets only the text between start and the caret as its full text, plus the
		// caret offset.
		final List items = provider.getCompletions(content.substring(start, caret), caret);
		if (items.isEmpty()) {
			return;
		}

		popup = new Shell(text.getShell(), SWT.ON_TOP | SWT.TOOL);
		popup.setLayout(new FillLayout());
		final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(popup, SWT.SINGLE | SWT.V_SCROLL);
		for (Object item : items) {
			list.add(((CompletionItem) item).getDescription());
		}
		list.select(0);
		// Enter or a double-click applies the selected item, using the start offset that was
		// captured when the popup opened.
		list.addListener(SWT.DefaultSelection, event -> apply((CompletionItem) items.get(list.getSelectionIndex()), start));
		list.addListener(SWT.KeyDown, event -> {
			if (event.keyCode == SWT.ESC) {
				close();
				text.setFocus();
			}
		});
		// Focus leaving the list is also checked later, so moving back to the text field keeps the
		// popup.
		list.addListener(SWT.FocusOut, event -> text.getDisplay().asyncExec(this::closeUnlessFocused));

		final Point location = text.toDisplay(text.getCaretLocation());
		popup.setLocation(location.x, location.y + text.getLineHeight());
		// The width is at least 200 pixels and the height at most 200. For example, 3 items of 20
		// pixels give a height of 68.
		popup.setSize(Math.max(200, list.computeSize(SWT.DEFAULT, SWT.DEFAULT).x + 20), Math.min(200, list.getItemHeight() * items.size() + 8));
		popup.setVisible(true);
	}

	private void apply(@NotNull CompletionItem item, int start) {
		final int caret = text.getCaretPosition();
		close();
		// Replaces the range from start to the caret with the item's text. If the caret is before
		// start, the range collapses to an insertion at start.
		text.setSelection(start, Math.max(start, caret));
		text.insert(item.getText());
		text.setFocus();
	}

	private void closeUnlessFocused() {
		if (popup == null || popup.isDisposed() || text.isDisposed()) {
			return;
		}
		final org.eclipse.swt.widgets.Control focus = text.getDisplay().getFocusControl();
		// The popup stays open only while focus is on the text field or on a control inside the
		// popup.
		if (focus != text && (focus == null || focus.getShell() != popup)) {
			close();
		}
	}

	private void close() {
		if (popup != null && !popup.isDisposed()) {
			popup.dispose();
		}
		// Cleared even when the popup was already disposed, so later checks treat it as closed.
		popup = null;
	}
}
