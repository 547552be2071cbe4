/*
 * An immutable value holding a path's index object ids keyed by merge stage; it is compared,
 * hashed and printed by that map alone.
 */
package norterex;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/** The index entries of a path, by merge stage (0 when the path is not conflicting). */
public final class GitPath {
  public static final GitPath EMPTY = new GitPath(Collections.<Integer, ObjectId>emptyMap());

  private final Map<Integer, ObjectId> stages;

  public GitPath(@NotNull Map<Integer, ObjectId> stages) {
    // The TreeMap copy orders the entries by stage number, for example {1=…, 2=…, 3=…}.
    this.stages = Collections.unmodifiableMap(new TreeMap<Integer, ObjectId>(stages));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof GitPath && stages.equals(((GitPath)o).stages);
  }

  @Override
  public int hashCode() {
    return stages.hashCode();
  }

  @Override
  public String toString() {
    return stages.toString();
  }
}
