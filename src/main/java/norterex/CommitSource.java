package norterex;

import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/** Where an action takes the commits it works on, such as the commits selected in the log of a repository. */
public interface CommitSource {
  @NotNull
  Supplier<List<ObjectId2>> createSource(@NotNull RepositoryRequest repository);
}
