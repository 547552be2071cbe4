/*
 * Abstract task base that wraps the given license details in an adapter for the base task and
 * leaves continueSetup to subclasses.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractRepositoryTask extends BaseTask {

  protected AbstractRepositoryTask(@NotNull LicenseSource context, @NotNull LicenseDetails details, LicenseServices formatter, Application texts, @NotNull OwnerWindow window) {
    super(context, new LicenseDetailsAdapter(details), formatter, texts, window);
  }

  public abstract void continueSetup();
}
