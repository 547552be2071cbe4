package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Supports resolving ref names.
 */
public interface RefResolver {

  /**
   * Resolves the ref denoted by the <code>id</code> parameter.
   *
   * @param id   the ID of the ref to resolve
   * @return     the result of the resolution
   */
  @NotNull
  public HitResult resolve(@NotNull String id);

  /**
   * Refreshes this resolver.
   */
  public void refresh();

}
