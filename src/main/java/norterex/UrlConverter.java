package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;

/** Turns the URL of an SVN remote into SVNKit's form. */
final class UrlConverter {
  private UrlConverter() {
  }

  @NotNull
  static SVNURL convert(@NotNull Url url) {
    try {
      return SVNURL.parseURIEncoded(url.toText());
    } catch (SVNException e) {
      throw new UnexpectedIoException("Invalid SVN URL '" + url.toText() + "'", e);
    }
  }
}
