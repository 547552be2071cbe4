/*
 * Immutable record of a ref name, a message, a time value and the stored commit it refers to.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class DeltaEntry {
  private final String ref;
  private final String message;
  private final long timeNs;
  private final DeltaData commit;

  public DeltaEntry(@NotNull String ref, @NotNull String message, long timeNs, @NotNull DeltaData commit) {
    this.ref = ref;
    this.message = message;
    this.timeNs = timeNs;
    this.commit = commit;
  }

  @NotNull
  public String getRef() {
    return ref;
  }

  @NotNull
  public String getMessage() {
    return message;
  }

  public long getTimeNs() {
    return timeNs;
  }

  @NotNull
  public DeltaData getCommit() {
    return commit;
  }
}
