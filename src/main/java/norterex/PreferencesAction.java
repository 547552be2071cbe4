/*
 * Action that, when performed, tells a state listener about a change, passing false and its owner
 * window. The create method builds the action and takes its title and description from
 * PreferencesTexts.
 */
package norterex;

public final class PreferencesAction extends ContentComponent {
    public static ContentComponent create(StateListener2 listener, OwnerWindow owner) {
        PreferencesAction action = new PreferencesAction(listener, owner);
        action.setTitle(PreferencesTexts.getTitle());
        action.setDescription(PreferencesTexts.getDescription());
        return action;
    }

    private final StateListener2 listener;
    private final OwnerWindow owner;

    /**
     * Both arguments are required; a null one throws IllegalArgumentException naming its argument
     * index.
     */
    public PreferencesAction(StateListener2 listener, OwnerWindow owner) {
        if (listener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (owner == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.listener = listener;
        this.owner = owner;
    }

    @Override
    protected void perform() {
        // The flag and owner are passed through unchanged; how they are handled is up to the
        // listener.
        listener.onChanged(false, owner);
    }
}
