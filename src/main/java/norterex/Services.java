/*
 * Single access point to the application's shared services: main window, menus, toolbar, two view
 * contexts, settings, notification, dialog, diff and compare helpers, task scheduling, session
 * state, availability and command handling. Each service comes from its own getter, so callers
 * depend on this interface rather than on concrete classes.
 */
package norterex;

public abstract interface Services
{
  public abstract MainWindow getMainWindow();

  public abstract MainMenus getMainMenus();

  public abstract ToolbarBuilder getToolbarBuilder();

  public abstract ViewContext getViewContext();

  /**
   * Same type as getViewContext, returning the second view context.
   */
  public abstract ViewContext getSecondaryViewContext();

  public abstract UiSettings getUiSettings();

  public abstract ViewModelFactory getViewModelFactory();

  public abstract StatusSink getStatusSink();

  public abstract ViewProvider getViewProvider();

  public abstract PathChangeNotifier getPathChangeNotifier();

  public abstract KeyBindings getKeyBindings();

  public abstract ChangeRegistry getChangeRegistry();

  public abstract CompareFactory getCompareFactory();

  public abstract ChangeListener6 getChangeListener();

  public abstract DialogManager getDialogManager();

  public abstract DiffOptions getDiffOptions();

  public abstract com.miratra.richtext.gui.GuiContext getGuiContext();

  public abstract ContentLoader getContentLoader();

  public abstract TaskScheduler getTaskScheduler();

  public abstract NotificationCenter getNotificationCenter();

  public abstract NotificationSettings getNotificationSettings();

  public abstract SessionState getSessionState();

  public abstract Availability getAvailability();

  public abstract CommandHandler getCommandHandler();
}
