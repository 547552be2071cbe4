package norterex;

/**
 * An ActionsHolder that also exposes a MenuCatalog and MainMenus.
 */
public interface MenuProvider extends ActionsHolder {

    MenuCatalog getMenuCatalog();

    MainMenus getMainMenus();
}
