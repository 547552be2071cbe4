package norterex;

final class NullProgressHandle implements ProgressHandle {
    public void refreshUi() {
    }

    public boolean isEnabled() {
        return false;
    }

    public void setEnabled(boolean enabled) {
    }
}
