/*
 * Chooses which URL and layout an SVN external is cloned from. of() opens an SVNKit session,
 * rejects file externals and asks for the repository root. It then walks the path below the root
 * segment by segment. At the first trunk, branches or tags segment, it returns the URL up to the
 * segment before it with the standard layout. Otherwise only the external's own URL remains, whose
 * layout is always INITIAL.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/**
 * How an SVN external becomes a Git submodule: the external's own path with the initial layout and, when the path lies
 * below a trunk, branches or tags directory, the project above it with the standard layout.
 */
public final class SubmoduleConversion {
  @Nullable
  private final RemoteRef url;
  @Nullable
  private final SvnLayout layout;
  @NotNull
  private final RemoteRef pathUrl;

  @NotNull
  public static SubmoduleConversion of(@NotNull RemoteRef url, @NotNull ISVNAuthenticationManager store) throws FileExternalException {
    final String location = url.getUri().getUrl();
    final String root;
    try {
      final SVNRepository repository = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(location));
      repository.setAuthenticationManager(store);
      try {
        // Path "" with revision -1 asks for the node kind of the session URL itself at HEAD.
        if (repository.checkPath("", -1) == SVNNodeKind.FILE) {
          throw new FileExternalException(location);
        }
        // true forces a request to the server, since the root is not known before it.
        root = repository.getRepositoryRoot(true).toString();
      } finally {
        // Closed in finally, so the session also ends when a file external is rejected.
        repository.closeSession();
      }
    } catch (SVNException e) {
      throw new UnexpectedIoException("Could not read '" + url.getUri().getDisplayName() + "': " + e.getMessage(), e);
    }
    // The part of the URL below the root. For root R and location R + "/proj/trunk/lib", this is
    // "/proj/trunk/lib"; a location no longer than the root gives "".
    final String path = location.length() > root.length() ? location.substring(root.length()) : "";
    final String[] parts = path.split("/");
    final StringBuilder project = new StringBuilder(root);
    for (String part : parts) {
      // The leading slash produces an empty first segment, which is skipped.
      if (part.isEmpty()) {
        continue;
      }
      // Segments are decoded only for matching; the project URL is built from the encoded
      // segments. In the example, "proj" is appended, then "trunk" matches and R + "/proj" is
      // returned with the original flags.
      final String name = org.tmatesoft.svn.core.internal.util.SVNEncodingUtil.uriDecode(part);
      if (SvnPaths.isTrunk(name) || SvnPaths.isBranch(name) || SvnPaths.isTag(name)) {
        return new SubmoduleConversion(RemoteRef.of(RemoteLocation.fromString(project.toString()), url.getFlags()), SvnLayout.STANDARD, url);
      }
      project.append('/').append(part);
    }
    // No layout directory on the path: url and layout stay null and only the path URL is used.
    return new SubmoduleConversion(null, null, url);
  }

  private SubmoduleConversion(@Nullable RemoteRef url, @Nullable SvnLayout layout, @NotNull RemoteRef pathUrl) {
    this.url = url;
    this.layout = layout;
    this.pathUrl = pathUrl;
  }

  /** The project above the external's path, or null if the path lies in no standard layout. */
  @Nullable
  public RemoteRef getUrl() {
    return url;
  }

  @Nullable
  public SvnLayout getLayout() {
    return layout;
  }

  @NotNull
  public RemoteRef getPathUrl() {
    return pathUrl;
  }

  @NotNull
  public SvnLayout getPathLayout() {
    return SvnLayout.INITIAL;
  }
}
