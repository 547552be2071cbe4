/*
 * Holds the shared services a browser panel works with: the client factory, the model callback,
 * the path change notifier and the display settings. They are fixed when the subclass constructs
 * the context, and panels read them through the getters.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// What a browser panel (branches, tags, shelves) works with: the client factory, the model callback and the settings.
public abstract class BrowserContext {

  @NotNull
  private final ClientFactory clientFactory;
  /**
   * The callback handed to panels as their model.
   */
  @NotNull
  private final Callback model;
  @NotNull
  private final Enablable stagedOnly;
  @NotNull
  private final PathChangeNotifier pathChangeNotifier;
  @NotNull
  private final DisplaySettings settings;

  protected BrowserContext(@NotNull ClientFactory clientFactory, @NotNull Callback model, @NotNull Enablable stagedOnly,
                           @NotNull PathChangeNotifier pathChangeNotifier, @NotNull DisplaySettings settings) {
    this.clientFactory = clientFactory;
    this.model = model;
    this.stagedOnly = stagedOnly;
    this.pathChangeNotifier = pathChangeNotifier;
    this.settings = settings;
  }

  @NotNull
  public ClientFactory getClientFactory() {
    return clientFactory;
  }

  @NotNull
  public Callback getModel() {
    return model;
  }

  @NotNull
  public PathChangeNotifier getPathChangeNotifier() {
    return pathChangeNotifier;
  }

  @NotNull
  public DisplaySettings getSettings() {
    return settings;
  }
}
