package norterex;

/** The settings of the dialogs that add a submodule. */
public interface SubmoduleSettings {
  /** Whether the alternative (SVN) source of a submodule candidate is chosen by default. */
  boolean getDefaultSelection();
}
