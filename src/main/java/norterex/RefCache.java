package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The refs of a repository read once for a log load, by their namespace under refs/ (heads, remotes, tags, pulls). */
public interface RefCache {
  @NotNull
  List<CommitRefs> getRefs(@NotNull String namespace);
}
