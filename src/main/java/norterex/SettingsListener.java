/*
 * Forwards any change under the watched preference path to ComponentRegistry.notifyListeners. The
 * set of changed paths must be non-null but is otherwise ignored.
 */
package norterex;

import java.util.Set;

    class SettingsListener implements PathChangeListener {
        final ComponentRegistry owner;

        SettingsListener(ComponentRegistry componentRegistry) {
            this.owner = componentRegistry;
        }

        public void onPathsChanged(Set set) {
            if (set == null) {
                throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
            }
            this.owner.notifyListeners();
        }
    }
