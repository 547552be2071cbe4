package norterex;

/**
 * Moves keyboard focus to the panel's focus control, but only if one is set and enabled.
 */
class FocusOnShowTask implements Runnable {
    final ProgressPanel owner;

    FocusOnShowTask(ProgressPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.focusControl != null && owner.focusControl.isEnabled()) {
            owner.focusControl.setFocus();
        }
    }
}
