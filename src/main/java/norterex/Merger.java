/*
 * Declares a merge of listed file names within a DeltaFactory context, with a shared default
 * instance.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract interface Merger {
  @NotNull
  Merger DEFAULT = new DefaultMerger();

  void merge(@NotNull DeltaFactory context, @NotNull List<String> files) throws MergeException;
}
