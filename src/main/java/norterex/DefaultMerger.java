/*
 * Merger whose merge always throws MergeException, so every merge through it fails.
 */
package norterex;

import java.util.List;

final class DefaultMerger implements Merger {
  public void merge(DeltaFactory context, List<String> files) throws MergeException {
    throw new MergeException("Default merger: always fails");
  }
}
