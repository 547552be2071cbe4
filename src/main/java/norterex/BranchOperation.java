/*
 * Abstract holder for five collaborators that are fixed at construction and exposed through final
 * getters, so subclasses can read them but cannot replace them.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class BranchOperation {

  @NotNull
  private final ClientFactory context;
  @NotNull
  private final Callback model;
  @NotNull
  private final Enablable config;
  @NotNull
  private final PathChangeNotifier gitFacade;
  @NotNull
  private final Reporter callback;

  protected BranchOperation(ClientFactory context, Callback model, Enablable config, PathChangeNotifier gitFacade, Reporter callback) {
    this.context = context;
    this.model = model;
    this.config = config;
    this.gitFacade = gitFacade;
    this.callback = callback;
  }

  @NotNull
  public final ClientFactory getContext() {
    return this.context;
  }

  @NotNull
  public final Callback getModel() {
    return this.model;
  }

  @NotNull
  public final Enablable getConfig() {
    return this.config;
  }

  @NotNull
  public final PathChangeNotifier getGitFacade() {
    return this.gitFacade;
  }

  @NotNull
  public final Reporter getCallback() {
    return this.callback;
  }
}
