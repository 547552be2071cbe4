/*
 * Immutable value bundling what was found for one index entry. Only the assume-unchanged flag is
 * exposed; toString renders most of the rest on one line.
 */
package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/** The state of a file in the index: its change against HEAD, object, mode and stage. */
public final class IndexStatus {
  private final ObjectKind kind;
  private final ObjectId objectId;
  private final FileMode mode;
  private final int stage;
  private final boolean assumeUnchanged;
  private final GitPath stages;

  public IndexStatus(@NotNull ObjectKind kind, @NotNull ObjectId objectId, @NotNull FileMode mode, int stage, boolean assumeUnchanged,
                     @NotNull GitPath stages) {
    this.kind = kind;
    this.objectId = objectId;
    this.mode = mode;
    this.stage = stage;
    this.assumeUnchanged = assumeUnchanged;
    this.stages = stages;
  }

  public boolean isAssumeUnchanged() {
    return assumeUnchanged;
  }

  @Override
  public String toString() {
    // Stage and flag appear only when set: kind MODIFIED at stage 2 without the flag gives
    // 'MODIFIED <id> <mode> stage 2'. The stages field is not printed.
    return kind + " " + objectId.name() + " " + mode + (stage != 0 ? " stage " + stage : "") + (assumeUnchanged ? " assume-unchanged" : "");
  }
}
