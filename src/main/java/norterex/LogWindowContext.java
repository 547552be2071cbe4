package norterex;

import com.miratra.richtext.gui.DialogFactory;
import org.jetbrains.annotations.NotNull;

/** The services a log window hands to its actions: the application's Git services and what belongs to that one window. */
public interface LogWindowContext extends AppContext2 {
  /** The menu services of the program shared by its windows. */
  interface Menus {
    @NotNull
    UpdateSettings getExitHandler();
  }

  /** The layout options of the window's dialogs and views. */
  interface Options {
    @NotNull
    DialogFactory getCurrent();
  }

  /** Opens a project window with the log window's working tree. */
  interface Opener {
    @NotNull
    ContentComponent getAction();
  }

  /** The views of the log window that actions on its commits and files read from, and that a fetch updates when it is done. */
  interface Views extends RepositoryViewPanel, SubmoduleCallback, ProgressCallback, SessionContext {
    @NotNull
    DiffView getTreeChecker();
  }

  /** The repository that the window shows. */
  @NotNull
  RepositoryView getRepository();

  @NotNull
  PreferenceStore getWorkspace();

  @NotNull
  Menus getMenus();

  @NotNull
  Options getOptions();

  @NotNull
  FilterState getFilterState();

  /** Shows how a commit changed a file. */
  @NotNull
  ChangeOperation getBranchKit();

  @NotNull
  Opener getWindowOpener();

  @NotNull
  Views getFileChecker();

  /** Tells the windows which settings files have changed. */
  @NotNull
  PathChangeNotifier getSettingsNotifier();
}
