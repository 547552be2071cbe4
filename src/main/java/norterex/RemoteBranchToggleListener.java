/*
 * Copies the state of the remote-branches checkbox into its RootSelectorPanel's settings on each
 * change event. The event itself is only checked for null.
 */
package norterex;

class RemoteBranchToggleListener implements ConfigPanel {
    final EnterpriseCheckBox checkbox;
    final RootSelectorPanel panel;

    RemoteBranchToggleListener(final RootSelectorPanel panel, final EnterpriseCheckBox checkbox) {
        this.panel = panel;
        this.checkbox = checkbox;
    }

    @Override
    public void onChange(final ChangeEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        panel.settings.setIncludeRemotes(checkbox.isSelected());
    }
}
