/*
 * Listener with two notifications: one for selection and one for closing.
 */
package norterex;

public interface ChangeCallback {
  void onSelected();

  void onClose();
}
