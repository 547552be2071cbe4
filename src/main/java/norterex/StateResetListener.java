/*
 * Clears the owner's parent reference when the dialog hides, whatever the return code.
 */
package norterex;

class StateResetListener implements DialogCloseListener {
    final ResolveLauncher owner;

    StateResetListener(ResolveLauncher owner) {
        this.owner = owner;
    }

    public void onHidden(int returnCode) {
        this.owner.parent = null;
    }
}
