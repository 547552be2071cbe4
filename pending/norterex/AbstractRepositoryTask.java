package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractRepositoryTask extends BaseTask {

  protected AbstractRepositoryTask(@NotNull TaskContext context, @NotNull LicenseDetails details, LicenseFormatter formatter, TaskTexts texts, @NotNull OwnerWindow window) {
    super(context, new LicenseDetailsAdapter(details), formatter, texts, window);
  }

  public abstract void execute();
}
