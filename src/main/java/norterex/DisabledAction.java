/*
 * A placeholder menu action that is never enabled and does nothing when performed;
 * MenuItemListener inserts it for action ids that would otherwise have no entry.
 */
package norterex;

    class DisabledAction extends ContentComponent {
        final MenuItemListener owner;

        DisabledAction(MenuItemListener menuItemListener) {
            super();
            this.owner = menuItemListener;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        protected void perform() {
        }
    }
