package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Supplies the refs of a repository that a ref tree shows. */
public interface RefTreeProvider {
  @NotNull
  List<CommitRefs> getRefs(@NotNull FileLocation repository) throws AppException;
}
