package norterex;

import org.jetbrains.annotations.NotNull;

/** The application as its own menu and start-up see it: the application services and the windows, dialogs and actions it offers. */
public interface AppModel extends RepositoryServices {
  /** The running application: its key bindings and external tools, and its main window. */
  interface Session {
    void show();

    @NotNull
    Accelerators getAccelerators();

    @NotNull
    ToolLookup getTools();
  }

  /** Opens one of the application's settings windows over the window given. */
  interface WindowOpener {
    void open(@NotNull OwnerWindow owner);
  }

  /** Makes the menu definitions of a new window. */
  interface MenuCatalogFactory {
    @NotNull
    MenuCatalog create();
  }

  /** A dialog that the application shows on its own, without an owner window. */
  interface Dialog {
    void show();
  }

  @NotNull
  Session getSession();

  @NotNull
  NewWindowAction getNewWindowAction();

  @NotNull
  WindowOpener getPreferencesAction();

  @NotNull
  WindowOpener getKeymapAction();

  @NotNull
  String getContactInfo();

  @NotNull
  MenuCatalogFactory getMenuCatalogFactory();

  @NotNull
  Dialog getDialog();
}
