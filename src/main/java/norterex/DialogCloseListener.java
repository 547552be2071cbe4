/*
 * Declares onHidden, which receives a dialog's return code when called.
 */
package norterex;

public interface DialogCloseListener {

    void onHidden(int returnCode);
}
