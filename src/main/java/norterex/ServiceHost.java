package norterex;

import org.jetbrains.annotations.NotNull;

/** What the index editor service needs from the application: settings, background executor, notifications and the project. */
public interface ServiceHost {
  @NotNull
  CompareConfiguration getConfiguration();

  @NotNull
  ClientFactory getResourceSource();

  @NotNull
  NotificationCenter getResourceTarget();

  @NotNull
  ProjectLocation getProjectLocation();
}
