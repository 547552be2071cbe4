package norterex;

/** How a dialog is opened: MODAL blocks its owner window until the dialog is closed. */
public enum DialogMode {
  MODAL
}
