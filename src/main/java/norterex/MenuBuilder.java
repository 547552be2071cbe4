/*
 * Records an ordered list of menu entries (action ids, ready actions, text lines, placeholder
 * names, submenus and separator marks) and later fills an SWT menu from them. fill walks the
 * entries once. Ids are looked up through an ActionHandler, placeholders through an ActionInfo,
 * and submenus recurse. Separators appear only between entries that actually produced items. Items
 * refresh their enabled and checked state each time their menu is shown, and on selection they run
 * their action only if it is still enabled. Entries are never consumed, so one builder can fill
 * several menus.
 */
package norterex;

import com.miratra.richtext.gui.KeyStroke;
import com.miratra.richtext.gui.TextSink;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MenuBuilder implements TextSink {

	/**
	 * The data key under which each id-based item stores its description text.
	 */
	public static final String DESCRIPTION = "norterex.description";
	/**
	 * A unique marker compared by identity in fill, so no real entry can be mistaken for it.
	 */
	private static final Object SEPARATOR = new Object();

	private final String name;
	private final boolean bar;
	private final Menu menu;
	private final Shell shell;
	private final List<Object> entries = new ArrayList<>();
	/**
	 * Kept apart from entries: filled only by add(id, action) and exposed by getItems; fill never
	 * reads it.
	 */
	private final Map<ActionId, ContentComponent> items = new LinkedHashMap<>();

	public MenuBuilder(@NotNull String name) {
		this.name = name;
		this.bar = false;
		this.menu = null;
		this.shell = null;
	}

	public MenuBuilder(boolean bar, @NotNull Menu menu) {
		this.name = "";
		this.bar = bar;
		this.menu = menu;
		this.shell = null;
	}

	public MenuBuilder(boolean bar, @NotNull Shell shell) {
		this.name = "";
		this.bar = bar;
		this.menu = null;
		this.shell = shell;
	}

	public MenuBuilder(@NotNull ActionRegistry registry, @NotNull ActionSource actions, @NotNull ViewContext accelerators) {
		this.name = "";
		this.bar = false;
		this.menu = null;
		this.shell = null;
	}

	@NotNull
	public String getTitle() {
		return name;
	}

	public void add(@NotNull ActionId id) {
		entries.add(id);
	}

	/**
	 * Collects ids depth-first, including those in nested builders, and keeps duplicates; ready
	 * actions, text and placeholders add nothing.
	 */
	@NotNull
	public List<ActionId> getActionIds() {
		final List<ActionId> ids = new ArrayList<>();
		for (Object entry : entries) {
			if (entry instanceof ActionId) {
				ids.add((ActionId) entry);
			}
			else if (entry instanceof MenuBuilder) {
				ids.addAll(((MenuBuilder) entry).getActionIds());
			}
		}
		return ids;
	}

	/**
	 * A plain String entry is a placeholder name, resolved at fill time through the ActionInfo;
	 * with no info or no match it produces nothing. addMenu records the same kind of entry.
	 */
	public void add(@NotNull String placeholder) {
		entries.add(placeholder);
	}

	public void addMenu(@NotNull String placeholder) {
		entries.add(placeholder);
	}

	public void add(@NotNull MenuBuilder subMenu) {
		entries.add(subMenu);
	}

	public void add(@NotNull ContentComponent action) {
		entries.add(action);
	}

	public void addAction(@NotNull ContentComponent action) {
		entries.add(action);
	}

	public void add(@NotNull ActionId id, @NotNull ContentComponent action) {
		items.put(id, action);
	}

	/**
	 * TextSink output becomes a plain push item; it is wrapped in Text so it is not taken for a
	 * placeholder String.
	 */
	@Override
	public void write(@NotNull String text) {
		entries.add(new Text(text));
	}

	public void addSeparator() {
		entries.add(SEPARATOR);
	}

	/**
	 * Records the same separator mark as addSeparator.
	 */
	public void addBlank() {
		entries.add(SEPARATOR);
	}

	@NotNull
	public Map<ActionId, ContentComponent> getItems() {
		// Returns the live map, not a copy.
		return items;
	}

	/**
	 * Only the constructor that takes a Menu sets menu; otherwise finish does nothing. With no
	 * handler, id entries are skipped.
	 */
	public void finish() {
		if (menu != null) {
			fill(menu, null, null, false);
		}
	}

	@NotNull
	public Menu build() {
		// Uses the shell given to the constructor, with bar or pop-up style depending on the flag;
		// with no handler, id entries are left out.
		final Menu result = new Menu(shell, bar ? SWT.BAR : SWT.POP_UP);
		fill(result, null, null, false);
		return result;
	}

	@NotNull
	public Menu build(@NotNull Shell parent, @NotNull ActionHandler handler, boolean hideDisabled) {
		final Menu result = new Menu(parent, SWT.POP_UP);
		fill(result, handler, null, hideDisabled);
		return result;
	}

	public void build(@NotNull ActionHandler handler, @Nullable ActionInfo placeholders, boolean hideDisabled, @NotNull Menu target) {
		fill(target, handler, placeholders, hideDisabled);
	}

	private void fill(@NotNull Menu target, @Nullable ActionHandler handler, @Nullable ActionInfo placeholders, boolean hideDisabled) {
		// separate stays pending across consecutive marks and across entries that add nothing, so
		// several marks collapse into one line and a mark at the end never shows.
		boolean separate = false;
		for (Object entry : entries) {
			if (entry == SEPARATOR) {
				separate = true;
				continue;
			}
			// A separator is created before the entry on trial, but never at the top of an empty
			// menu. Example: entries [A, SEP, SEP, unmatched placeholder, B] give A, one
			// separator, B. The separator made before the empty placeholder is disposed, and the
			// one made before B is kept.
			final MenuItem separator = separate && target.getItemCount() > 0 ? new MenuItem(target, SWT.SEPARATOR) : null;
			// start is taken after the separator is created, so only the entry's own items are
			// counted.
			final int start = target.getItemCount();
			if (entry instanceof ContentComponent) {
				addItem(target, (ContentComponent) entry, hideDisabled);
			}
			else if (entry instanceof ActionId) {
				// With no handler, id entries are silently skipped.
				if (handler != null) {
					addItem(target, (ActionId) entry, handler, hideDisabled);
				}
			}
			else if (entry instanceof Text) {
				new MenuItem(target, SWT.PUSH).setText(((Text) entry).text);
			}
			else if (entry instanceof String) {
				// The contributor receives the whole target menu and may add any number of items,
				// including none.
				final MenuItemContributor<Menu> contributor = placeholders != null ? placeholders.get((String) entry) : null;
				if (contributor != null) {
					contributor.accept(target);
				}
			}
			else {
				// Every other kind of entry is handled above, so what remains came from
				// add(MenuBuilder).
				final MenuBuilder subBuilder = (MenuBuilder) entry;
				final MenuItem cascade = new MenuItem(target, SWT.CASCADE);
				cascade.setText(subBuilder.name);
				final Menu subMenu = new Menu(cascade);
				cascade.setMenu(subMenu);
				subBuilder.fill(subMenu, handler, placeholders, hideDisabled);
				// A submenu whose entries all produced nothing is removed, and the count check
				// below then treats this entry as empty.
				if (subMenu.getItemCount() == 0) {
					cascade.dispose();
				}
			}
			// Any item added clears the pending separator.
			if (target.getItemCount() > start) {
				separate = false;
			}
			else if (separator != null) {
				separator.dispose();
			}
		}
	}

	private static void addItem(@NotNull Menu target, @NotNull ActionId id, @NotNull ActionHandler handler, boolean hideDisabled) {
		// A null ActionItem means the handler does not know the id, so the item is left out. With
		// hideDisabled, an action that is null or disabled is left out too.
		final ActionItem description = handler.getItem(id);
		if (description == null || hideDisabled && !isEnabled(handler.getAction(id))) {
			return;
		}
		final ContentComponent shown = handler.getAction(id);
		// Uses check style when the current action is checkable. The style is fixed at creation,
		// so a later change in checkability is not reflected.
		final MenuItem item = new MenuItem(target, shown != null && shown.isCheckable() ? SWT.CHECK : SWT.PUSH);
		item.setText(description.getMenuText());
		item.setImage(description.getIcon());
		item.setAccelerator(description.getAccelerator());
		item.setData(DESCRIPTION, description.getDescription());
		item.setEnabled(isEnabled(shown));
		item.setSelection(shown != null && shown.isChecked());
		// The Show listener sits on the menu and refreshes the item each time the menu opens. The
		// dispose check covers items removed while the menu lives on, for example by
		// MenuContributor.populate, because the listener stays on the menu.
		target.addListener(SWT.Show, event -> {
			if (!item.isDisposed()) {
				final ContentComponent action = handler.getAction(id);
				item.setEnabled(isEnabled(action));
				item.setSelection(action != null && action.isChecked());
			}
		});
		// The action is fetched again at selection, so the handler can swap it; nothing runs if it
		// is gone or disabled.
		item.addListener(SWT.Selection, event -> {
			final ContentComponent action = handler.getAction(id);
			if (isEnabled(action)) {
				action.execute();
			}
		});
	}

	/**
	 * Items for ready actions are always push style and track only the enabled state, not a
	 * checked state.
	 */
	private static void addItem(@NotNull Menu target, @NotNull ContentComponent action, boolean hideDisabled) {
		if (hideDisabled && !action.isEnabled()) {
			return;
		}
		final MenuItem item = new MenuItem(target, SWT.PUSH);
		final KeyStroke keyStroke = action.getKeyStroke();
		if (keyStroke != null) {
			// The tab puts the key stroke's text in the menu's accelerator column; the accelerator
			// is modifiers OR key code, which is how SWT encodes it.
			item.setText(action.getText() + '\t' + keyStroke);
			item.setAccelerator(keyStroke.getModifiers() | keyStroke.getKeyCode());
		}
		else {
			item.setText(action.getText());
		}
		item.setEnabled(action.isEnabled());
		target.addListener(SWT.Show, event -> {
			if (!item.isDisposed()) {
				item.setEnabled(action.isEnabled());
			}
		});
		item.addListener(SWT.Selection, event -> {
			if (action.isEnabled()) {
				action.execute();
			}
		});
	}

	private static boolean isEnabled(@Nullable ContentComponent action) {
		return action != null && action.isEnabled();
	}

	/**
	 * Tells written text apart from placeholder names, which are stored as plain Strings.
	 */
	private static final class Text {
		private final String text;

		private Text(@NotNull String text) {
			this.text = text;
		}
	}
}
