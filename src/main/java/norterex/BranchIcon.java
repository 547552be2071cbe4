/*
 * Fixed icon constants for repository tree nodes. forStatus maps a file status to one of them,
 * checking missing, invalid, untracked, ignored, nested-root and submodule cases in that order,
 * with directory as the fallback. getImage turns the constant's name into an image path loaded
 * through the theme.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

// The icon of a node in the repositories tree: its file status or the state of its repository.
final class BranchIcon {

  static final BranchIcon DIRECTORY = new BranchIcon("directory");
  static final BranchIcon REPOSITORY = new BranchIcon("repository");
  static final BranchIcon SUBMODULE = new BranchIcon("submodule");
  static final BranchIcon UNTRACKED = new BranchIcon("directory-untracked");
  static final BranchIcon IGNORED = new BranchIcon("directory-ignored");
  static final BranchIcon MISSING = new BranchIcon("repository-missing");
  static final BranchIcon INVALID = new BranchIcon("repository-invalid");
  static final BranchIcon MODIFIED = new BranchIcon("repository-modified");
  static final BranchIcon IN_OPERATION = new BranchIcon("repository-operation");

  /**
   * Base file name of the image, without the size suffix or extension.
   */
  private final String name;

  private BranchIcon(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  static BranchIcon forStatus(@NotNull FileStatus status) {
    // The first matching check wins, so the generic submodule test comes after the specific
    // submodule states.
    if (status == FileStatus.MISSING || status == FileStatus.SUBMODULE_MISSING || status == FileStatus.SUBMODULE_REMOVED) {
      return MISSING;
    }
    if (status == FileStatus.SUBMODULE_UNKNOWN || status == FileStatus.SUBMODULE_URL_MISMATCH) {
      return INVALID;
    }
    if (status == FileStatus.UNTRACKED) {
      return UNTRACKED;
    }
    if (status == FileStatus.IGNORED) {
      return IGNORED;
    }
    if (status == FileStatus.NESTED_ROOT) {
      return REPOSITORY;
    }
    if (FileStatus.isSubmodule(status)) {
      return SUBMODULE;
    }
    return DIRECTORY;
  }

  @NotNull
  Image getDefaultImage(boolean compact) {
    return getImage(compact, false);
  }

  @NotNull
  Image getImage(boolean compact, boolean repositoryLike) {
    // Plain, untracked and ignored directories use the repository image when repositoryLike is
    // set; UNTRACKED with compact and repositoryLike gives
    // "/images/dvcsbase/repository-small.png".
    final String base = repositoryLike && (this == DIRECTORY || this == UNTRACKED || this == IGNORED) ? "repository" : name;
    return GuiTheme.getInstance().getImage("/images/dvcsbase/" + base + (compact ? "-small" : "") + ".png");
  }
}
