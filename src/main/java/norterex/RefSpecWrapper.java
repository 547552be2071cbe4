/*
 * Builds and reads JGit RefSpec values from a source, a destination and a force flag. Both create
 * and parse go through the private constructor, which joins the parts into text such as +src:dst
 * for RefSpec. The getters turn each side back into a ref name, a commit id, or null.
 */
package norterex;

import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefSpecWrapper {
  public static RefSpecWrapper empty() {
    try {
      return new RefSpecWrapper("", "", false);
    }
    catch (AppException e) {
      // The constructor's checked AppException is rethrown as GraphException, so empty needs no
      // throws clause.
      throw new GraphException();
    }
  }

  public static RefSpecWrapper create(String src, String dst, boolean force) throws AppException {
    return new RefSpecWrapper(src, dst, force);
  }

  public static RefSpecWrapper parse(@Nullable String refSpec) throws AppException {
    RefSpec r;
    try {
      r = new RefSpec(refSpec);
    }
    catch (Exception e) {
      // Any JGit parse error becomes an AppException; the parsed parts are then rebuilt and
      // checked by the constructor.
      throw new AppException(e);
    }
    return new RefSpecWrapper(r.getSource(), r.getDestination(), r.isForceUpdate());
  }

  @NotNull
  private final RefSpec refSpec;

  private RefSpecWrapper(String src, String dst, boolean force) throws AppException {
    StringBuilder s = new StringBuilder();
    if (force) {
      s.append('+');
    }

    if (src != null) {
      // A leading + or a colon in the source would change how the joined text is parsed, so such
      // sources are rejected.
      if (src.startsWith("+") || src.contains(":")) {
        throw new AppException("Invalid source.");
      }
      s.append(src);
    }

    if (dst != null) {
      s.append(':');
      s.append(dst);
    }

    refSpec = new RefSpec(s.toString());
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("CgRefSpec");
    builder.append("[");
    builder.append(this.refSpec);
    builder.append(']');
    return builder.toString();
  }

  @NotNull
  public String getSource() {
    return this.refSpec.getSource();
  }

  @Nullable
  public IdProvider getSourceRef() {
    String name = this.refSpec.getSource();
    if (name == null) return null;

    // Ref names, with HEAD as the shared instance, are tried first. A full hex object id then
    // becomes an ObjectIdProvider, and anything else, such as a short hash, yields null.
    if (RefName2.isValidRefName(name)) {
      return RefName2.fromName(name);
    }
    else if (CommitIds.isId(name)) {
      return new ObjectIdProvider(CommitIds.fromString(name));
    }
    return null;
  }

  @Nullable
  public IdProvider getDestinationRef() {
    String name = this.refSpec.getDestination();
    if (name == null) return null;

    if (RefName2.isValidRefName(name)) {
      return RefName2.fromName(name);
    }
    else if (CommitIds.isId(name)) {
      return new ObjectIdProvider(CommitIds.fromString(name));
    }
    return null;
  }

  public String asString() {
    return refSpec.toString();
  }
}
