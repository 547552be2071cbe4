/*
 * Collects top-level MenuBuilders with their titles, plus handler contributions grouped by menu
 * title, and turns them into an SWT menu bar or into cascade items under another menu. layout
 * gives each title that lacks '&' a mnemonic on its first letter or digit not already used by an
 * earlier title. Call layout before createMenuBar or addMenu, because both read the titles list.
 * createMenuBar lets each menu's contributions extend the base handler and info. addMenu builds
 * only from a fixed map of actions.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

public final class MenuBar {
    /**
     * menus and titles are parallel lists: titles[i] is the possibly mnemonic-marked text for
     * menus[i].
     */
    private final List<MenuBuilder> menus = new ArrayList<MenuBuilder>();
    private final List<String> titles = new ArrayList<String>();
    /**
     * A contribution applies to the menu whose builder title equals its group; the match uses the
     * unmarked title from getTitle, not the text with '&'.
     */
    private final List<Contribution> contributions = new ArrayList<Contribution>();

    public void add(@NotNull MenuBuilder menu) {
        menus.add(menu);
        titles.add(menu.getTitle());
    }

    public void add(@NotNull ActionHandler handler, @NotNull ActionInfo info, @NotNull String group) {
        contributions.add(new Contribution(handler, info, group));
    }

    public void layout() {
        final Set<Character> used = new HashSet<Character>();
        for (int i = 0; i < titles.size(); i++) {
            final String title = titles.get(i);
            // Titles that already carry '&' are skipped, and their letters are not recorded as
            // used, so a later title may get the same mnemonic.
            if (title.indexOf('&') >= 0) {
                continue;
            }
            for (int pos = 0; pos < title.length(); pos++) {
                // Letters are compared in lower case, but '&' is inserted before the original
                // character. Example: "File" becomes "&File"; then in "Format", f is taken, so it
                // becomes "F&ormat". A title with no free letter or digit stays unmarked.
                final char c = Character.toLowerCase(title.charAt(pos));
                if (Character.isLetterOrDigit(c) && used.add(c)) {
                    titles.set(i, title.substring(0, pos) + "&" + title.substring(pos));
                    break;
                }
            }
        }
    }

    @NotNull
    public Set<ActionId> getActionIds() {
        // LinkedHashSet keeps first-seen order and drops ids that appear in more than one menu.
        final Set<ActionId> ids = new LinkedHashSet<ActionId>();
        for (MenuBuilder menu : menus) {
            ids.addAll(menu.getActionIds());
        }
        return ids;
    }

    @NotNull
    public List<MenuBuilder> getMenus() {
        // Returns a copy of the list, but the builders in it are the same objects.
        return new ArrayList<MenuBuilder>(menus);
    }

    @NotNull
    public Menu createMenuBar(@NotNull Decorations shell, @NotNull ActionHandler handler, @NotNull ActionInfo info) {
        final Menu bar = new Menu(shell, SWT.BAR);
        for (int i = 0; i < menus.size(); i++) {
            final MenuBuilder builder = menus.get(i);
            final MenuItem item = new MenuItem(bar, SWT.CASCADE);
            item.setText(titles.get(i));
            final Menu menu = new Menu(shell, SWT.DROP_DOWN);
            item.setMenu(menu);
            // Each menu gets its own handler chain and its own copy of the info, so contributions
            // for one title never affect another menu.
            ActionHandler menuHandler = handler;
            final ActionInfo menuInfo = new ActionInfo();
            menuInfo.putAll(info);
            // Contributions are chained in the order they were added, with the existing chain
            // asked first: the base handler, then the first matching contribution, and so on. Each
            // matching contribution's info is merged into the copy.
            for (Contribution contribution : contributions) {
                if (contribution.group.equals(builder.getTitle())) {
                    menuInfo.putAll(contribution.info);
                    menuHandler = new FallbackHandler(menuHandler, contribution.handler);
                }
            }
            // false means hideDisabled is off, so disabled actions still appear as greyed items.
            builder.build(menuHandler, menuInfo, false, menu);
        }
        // Replaces any menu bar the shell already had.
        shell.setMenuBar(bar);
        return bar;
    }

    /**
     * Nothing is registered: the observer's onAction runs once, right now, for each distinct id
     * across all menus.
     */
    public void addListener(@NotNull ActionObserver observer) {
        for (ActionId id : getActionIds()) {
            observer.onAction(id);
        }
    }

    public void addMenu(@NotNull Map<ActionId, ContentComponent> actions, @NotNull ActionInfo info, @NotNull MenuSource target) {
        // An adapter over the given map; an unknown id gives null from both methods, and
        // MenuBuilder then leaves that entry out.
        final ActionHandler handler = new ActionHandler() {
            @Override
            public ContentComponent getAction(@NotNull ActionId id) {
                return actions.get(id);
            }

            @Override
            public ActionItem getItem(@NotNull ActionId id) {
                final ContentComponent action = actions.get(id);
                if (action == null) {
                    return null;
                }
                final String description = action.getDescription();
                // A null description becomes an empty string.
                return new ActionItem(id, action.getText(), description != null ? description : "");
            }
        };
        final Menu parent = target.getMenu();
        for (int i = 0; i < menus.size(); i++) {
            final MenuItem item = new MenuItem(parent, SWT.CASCADE);
            item.setText(titles.get(i));
            // Only the map's actions are reachable here; contributions registered through add are
            // not applied.
            final Menu menu = new Menu(item);
            item.setMenu(menu);
            menus.get(i).build(handler, info, false, menu);
        }
    }

    /**
     * Chains two handlers: it asks the first and falls back to the second on null. Nesting these
     * gives chains of any length.
     */
    private static final class FallbackHandler implements ActionHandler {
        private final ActionHandler first;
        private final ActionHandler second;

        private FallbackHandler(ActionHandler first, ActionHandler second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public ContentComponent getAction(@NotNull ActionId id) {
            final ContentComponent action = first.getAction(id);
            return action != null ? action : second.getAction(id);
        }

        @Override
        public ActionItem getItem(@NotNull ActionId id) {
            final ActionItem item = first.getItem(id);
            return item != null ? item : second.getItem(id);
        }
    }

    /**
     * One registered extension: a handler and an info that are merged into the menu whose title
     * equals group.
     */
    private static final class Contribution {
        private final ActionHandler handler;
        private final ActionInfo info;
        private final String group;

        private Contribution(ActionHandler handler, ActionInfo info, String group) {
            this.handler = handler;
            this.info = info;
            this.group = group;
        }
    }
}
