package norterex;

class DelegatingProgressHandle implements ProgressHandle {
    final DialogTaskStarter owner;

    DelegatingProgressHandle(DialogTaskStarter owner) {
        this.owner = owner;
    }

    public void refreshUi() {
    }

    public boolean isEnabled() {
        return this.owner.state.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        this.owner.state.setEnabled(enabled);
    }
}
