/*
 * Renders tree items of a repository view. createCell picks a branch icon and a clean, modified or
 * conflict status icon, updateCellText writes the label, and appendTooltip writes the hover text.
 * Root entries, whose file path equals FilePath.ROOT, read the node's repository state for
 * validity, dirtiness, merge state, branch, head commit and revision. Other entries use only their
 * own file status and change states. Icon images are built once per class and cell builders once
 * per renderer, then re-set on every createCell call.
 */
package norterex;

import com.miratra.richtext.gui.CellPresentation;
import com.miratra.richtext.gui.CellBuilder;
import com.miratra.richtext.gui.CellTextBuilder;
import com.miratra.richtext.gui.IconSheet;
import com.miratra.richtext.gui.StyledTextBuilder;
import org.eclipse.swt.graphics.Image;

/**
 * Creates the cells for a branch node.
 */
public final class BranchNodeRenderer implements CellRenderer<TreeItem> {
    /**
     * Sheet of 16 by 9 pixel tiles cut from IconLoader.loadIcons(). statusIcons holds the tiles at
     * getImage(0, 0), (1, 0) and (2, 0), in the order of the indexes getStatusIconIndex returns.
     */
    private static final IconSheet iconStrip;
    private static final Image[] statusIcons;

    static {
        int width = 16;
        int height = 9;
        iconStrip = new IconSheet(IconLoader.loadIcons(), width, height, 0);
        statusIcons = new Image[]{iconStrip.getImage(0, 0), iconStrip.getImage(1, 0), iconStrip.getImage(2, 0)};
    }

    private final CellBuilder layoutBuilder;
    private final CellTextBuilder branchCellStyle;
    private final CellTextBuilder iconCellStyle;

    /**
     * One layout with a default tracked-status icon is created here and reused. branchCellStyle
     * and iconCellStyle are both taken from its getTextBuilder(), and only the icon style gets
     * insets of 15 and 0.
     */
    public BranchNodeRenderer() {
        this.layoutBuilder = CellBuilder.create(BranchIcon.forStatus(FileStatus.TRACKED).getDefaultImage(false), 6, 0);
        this.branchCellStyle = this.layoutBuilder.getTextBuilder();
        this.iconCellStyle = this.layoutBuilder.getTextBuilder();
        this.iconCellStyle.setInsets(15, 0);
    }

    /**
     * Returns null for placeholders and for items other than TreeNode2. For a TreeNode2 it sets
     * both icons and returns the same layoutBuilder object on every call. Before returning null,
     * the placeholder branch still sets the placeholder image and clears the status icon.
     */
    public CellPresentation createCell(TreeItem item, DisplayOptions options) {
        Object result;
        if (item instanceof PlaceholderItem) {
            this.branchCellStyle.setIcon(Placeholders.image());
            this.iconCellStyle.setIcon((Image)null);
            result = null;
        } else {
            BranchIcon icon;
            boolean repositoryLike;
            if (item instanceof TreeNode2) {
                TreeNode2 node = (TreeNode2) item;
                RepoEntry entry = node.getCurrentItem();
                FileStatus status = entry.getStatus();
                // A root entry stands for a whole repository, so its icon reflects repository
                // state unless its status is one of the submodule states tested below.
                if (entry.getFile(false).getPath().equals(FilePath.ROOT)) {
                    ItemState state = node.getRepositoryState();
                    RepositoryValidity validity = state.getValidity();
                    if (status != FileStatus.SUBMODULE_EMPTY
                            && status != FileStatus.SUBMODULE_REMOVED
                            && status != FileStatus.SUBMODULE_UNINITIALIZED
                            && status != FileStatus.SUBMODULE_UNKNOWN
                            && status != FileStatus.SUBMODULE_URL_MISMATCH) {
                        // Priority for a root: a non-VALID validity (MISSING, or else INVALID)
                        // wins over dirtiness, which wins over any merge state other than NORMAL.
                        // A null validity is treated like VALID here.
                        if (validity != null && validity != RepositoryValidity.VALID) {
                            if (validity == RepositoryValidity.MISSING) {
                                icon = BranchIcon.MISSING;
                            } else {
                                icon = BranchIcon.INVALID;
                            }
                        } else if (state.isDirty()) {
                            icon = BranchIcon.MODIFIED;
                        } else if (state.getMergeState() != MergeState.NORMAL) {
                            icon = BranchIcon.IN_OPERATION;
                        } else {
                            icon = BranchIcon.forStatus(status);
                        }
                    } else {
                        icon = BranchIcon.forStatus(status);
                    }

                    // The repository-style image is used for every root, and below the root only
                    // for submodules and nested roots.
                    repositoryLike = true;
                } else {
                    icon = BranchIcon.forStatus(status);
                    repositoryLike = FileStatus.isSubmodule(status) || status == FileStatus.NESTED_ROOT;
                }

                Assertions.notNull(icon);
                this.branchCellStyle.setIcon(icon.getImage(options.isCompact(), repositoryLike));
                this.iconCellStyle.setIcon(statusIcons[getStatusIconIndex(entry)]);
                result = this.layoutBuilder;
            } else {
                result = null;
            }
        }

        return (CellPresentation) result;
    }

    /**
     * Always starts with the item's path, even for placeholders and non-TreeNode2 items. A
     * non-root entry then gets its subtitle in parentheses, unless the subtitle is null or equals
     * getFile(true).getName(). A root entry gets a status suffix from its repository state, or
     * nothing when validity is null.
     */
    public void updateCellText(TreeItem item, DisplayOptions options, StyledTextBuilder builder) {
        builder.append(item.getPath());
        if (item instanceof PlaceholderItem) {
            return;
        }
        if (!(item instanceof TreeNode2)) {
            return;
        }

        TreeNode2 node = (TreeNode2) item;
        RepoEntry entry = node.getCurrentItem();
        if (!entry.getFile(false).getPath().equals(FilePath.ROOT)) {
            String subtitle = entry.getSubtitle();
            if (subtitle != null && !Objects.equal(subtitle, entry.getFile(true).getName())) {
                builder.append(" (" + subtitle + ")");
            }
            return;
        }

        ItemState state = node.getRepositoryState();
        RepositoryValidity validity = state.getValidity();
        if (validity == null) {
            return;
        }

        FileStatus status = node.getCurrentItem().getStatus();
        // Unknown and URL-mismatch submodule states are checked before validity, so they show even
        // for an invalid repository. Problem labels use color index 16, while the rebasing,
        // merging and cherry-picking labels use index 3.
        if (status == FileStatus.SUBMODULE_UNKNOWN) {
            builder.setColorIndex(16);
            builder.append(" <unknown>");
        } else if (status == FileStatus.SUBMODULE_URL_MISMATCH) {
            builder.setColorIndex(16);
            builder.append(" <URL mismatch>");
        } else if (validity != RepositoryValidity.VALID) {
            builder.setColorIndex(16);
            builder.append(" <");
            if (status == FileStatus.SUBMODULE_UNINITIALIZED) {
                builder.append("uninitialized");
            } else if (status == FileStatus.SUBMODULE_EMPTY) {
                builder.append("empty");
            } else {
                builder.append(validity.toString());
            }

            builder.append(">");
        } else {
            MergeState mergeState = state.getMergeState();
            if (mergeState == MergeState.REBASING) {
                builder.setColorIndex(3);
                builder.append(" <rebasing>");
            } else if (mergeState == MergeState.MERGING) {
                builder.setColorIndex(3);
                builder.append(" <merging>");
            } else if (mergeState == MergeState.CHERRY_PICKING) {
                builder.setColorIndex(3);
                builder.append(" <cherry-picking>");
            } else {
                // A branch wins over a detached head commit. For branch short name main and
                // revision 42 the suffix is (main, r42); without revision info it is (main).
                RefName2 branch = state.getBranch();
                CommitInfo2 headCommit = state.getHeadCommit();
                RevisionInfo revisionInfo = state.getRevisionInfo();
                Long revision = revisionInfo != null ? revisionInfo.getRevisionNumber() : null;
                boolean compact = options.isCompact();
                if (branch != null) {
                    // In compact mode the branch or commit suffix keeps the current color, while
                    // the unknown case below is colored in both modes.
                    if (!compact) {
                        builder.setColorIndex(16);
                    }

                    builder.append(" (");
                    builder.append(branch.getShortName());
                    if (revision != null) {
                        builder.append(", r");
                        builder.append(String.valueOf(revision.longValue()));
                    }

                    builder.append(")");
                } else if (headCommit != null) {
                    if (!compact) {
                        builder.setColorIndex(16);
                    }

                    // Detached head: abbreviated commit id, optional revision, then the commit
                    // message in bold, giving the shape (id, r42: message).
                    builder.append(" (");
                    String message = headCommit.getMessageText();
                    builder.append(ObjectIds.abbreviate(headCommit.getCommitId()));
                    if (revision != null) {
                        builder.append(", r");
                        builder.append(String.valueOf(revision.longValue()));
                    }

                    builder.append(": ");
                    builder.setBold(true);
                    builder.append(message);
                    builder.setBold(false);
                    builder.append(")");
                } else {
                    builder.setColorIndex(16);
                    builder.append(" (<unknown branch/commit>)");
                }
            }
        }
    }

    /**
     * Writes nothing for items other than TreeNode2. For a root whose validity is set and not
     * VALID, only "Repository is" plus the italic validity is written. Otherwise an italic status
     * description follows. Roots then add location, branch or commit, revision and merge-state
     * lines, each starting with a newline.
     */
    public void appendTooltip(TreeItem item, StyledTextBuilder builder) {
        if (item instanceof TreeNode2) {
            TreeNode2 node = (TreeNode2) item;
            RepoEntry entry = node.getCurrentItem();
            if (entry.getFile(false).getPath().equals(FilePath.ROOT)) {
                RepositoryValidity validity = node.getRepositoryState().getValidity();
                if (validity != null && validity != RepositoryValidity.VALID) {
                    builder.append("Repository is ");
                    builder.setItalic(true);
                    builder.append(validity.toString());
                    builder.setItalic(false);
                    return;
                }
            }

            boolean changed = entry.getIndexState() != ChangeType.NONE || entry.getWorkTreeState() != ChangeType.NONE;
            FileStatus status = entry.getStatus();
            builder.setItalic(true);
            // A changed tracked entry shows only the modified-files description, in place of the
            // tracked description. Other statuses show their description, and when changed the
            // modified-files description right after it, except for ignored, missing and untracked
            // entries.
            if (status == FileStatus.TRACKED) {
                if (!changed) {
                    builder.append(FileStatus.describe(status));
                } else {
                    builder.append(MenuLabels.getModifiedFilesDescription());
                }
            } else {
                builder.append(FileStatus.describe(status));
                if (status != FileStatus.IGNORED && status != FileStatus.MISSING && status != FileStatus.UNTRACKED && changed) {
                    builder.append(MenuLabels.getModifiedFilesDescription());
                }
            }

            builder.setItalic(false);
            if (entry.getFile(false).getPath().equals(FilePath.ROOT)) {
                // Only a RepositoryNode carries a location; other root nodes skip this line.
                if (node instanceof RepositoryNode) {
                    String location = ((RepositoryNode) node).getLocation();
                    if (location != null) {
                        builder.append("\nLocation: " + location);
                    }
                }

                ItemState state = node.getRepositoryState();
                RefName2 branch = state.getBranch();
                if (branch != null) {
                    builder.append("\nBranch: " + branch.getShortName());
                } else if (state.getCommit() != null) {
                    builder.append("\nCommit: " + state.getCommit());
                }

                RevisionInfo revisionInfo = state.getRevisionInfo();
                Long revision = revisionInfo != null ? revisionInfo.getRevisionNumber() : null;
                if (revision != null) {
                    builder.append("\nRevision: " + revision);
                }

                MergeState mergeState = state.getMergeState();
                if (mergeState == MergeState.REBASING) {
                    builder.append("\nRebasing");
                } else if (mergeState == MergeState.MERGING) {
                    builder.append("\nMerging: ");
                    StringBuilder mergeText = new StringBuilder();
                    // The merge message is joined into one string through a CommitLabelFormatter,
                    // which shows each object id as a known ref name or else as its raw value.
                    Strings.joinInto(state.getMergeMessage(), mergeText, new CommitLabelFormatter(this, state));
                    builder.append(mergeText.toString());
                } else if (mergeState == MergeState.CHERRY_PICKING) {
                    builder.append("\nCherry-picking");
                }
            }
        }

    }

    // 0 = clean, 1 = modified, 2 = conflicting
    private static int getStatusIconIndex(RepoEntry entry) {
        // A conflict in either the index or the work tree takes precedence over modification.
        // Index MODIFIED with work tree CONFLICT gives 2; index MODIFIED with work tree NONE gives
        // 1.
        byte index;
        if (entry.getIndexState() != ChangeType.CONFLICT && entry.getWorkTreeState() != ChangeType.CONFLICT) {
            if (entry.getIndexState() == ChangeType.MODIFIED || entry.getWorkTreeState() == ChangeType.MODIFIED) {
                index = 1;
            } else {
                index = 0;
            }
        } else {
            index = 2;
        }

        return index;
    }
}
