package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Implements SVN layout transformation rules (refspecs). */
public class SvnLayout {
	private static final CommitStats gitSvnSpec = new CommitStats(":refs/remotes/git-svn");
	private static final CommitStats trunkSpec = new CommitStats("trunk:refs/remotes/trunk");
	private static final CommitStats branchesSpec = new CommitStats("branches/*:refs/remotes/*");
	private static final CommitStats tagsSpec = new CommitStats("tags/*:refs/remotes/tags/*");
	private static final CommitStats svnTrunkSpec  = new CommitStats("trunk:refs/remotes/svn/trunk");
	private static final CommitStats svnBranchesSpec = new CommitStats("branches/*:refs/remotes/svn/*");
	private static final CommitStats tagsRefSpec = new CommitStats("tags/*:refs/tags/*");
	private static final CommitStats remoteTagsSpec  = new CommitStats("tags/*:refs/remote-tags/svn/*");
	private static final CommitStats trunkSvnSpec = new CommitStats("trunk:refs/remotes/svn/trunk");
	private static final CommitStats svnBranchesNestedSpec = new CommitStats("branches/*:refs/remotes/svn/branches/*");
	private static final CommitStats svnTagsNestedSpec = new CommitStats("tags/*:refs/remote-tags/svn/tags/*");

	/**
	 * Standard layout.
	 *
	 * <pre>
	 * trunk:refs/remotes/trunk
	 * branches/*:refs/remotes/*
	 * tags/*:refs/remotes/tags/*
	 * </pre>
	 *
	 * <ul>
	 * <li><code>refs/remotes/trunk</code> contains code from <code>/trunk</code></li>
	 * <li><code>refs/remotes/NAME</code> contains code from <code>/branches/NAME</code></li>
	 * <li><code>refs/remotes/tags/NAME</code> contains code from <code>/tags/NAME</code></li>
	 * </ul>
	 */
    public static final SvnLayout STANDARD = new SvnLayout(trunkSpec, branchesSpec, tagsSpec);

	/**
	 * Similar to standard layout, but uses refs/tags/* for tags.
	 */
    public static final SvnLayout STANDARD_TAGS = new SvnLayout(trunkSpec, branchesSpec, tagsRefSpec);

	/**
	 * Compliant SVN layout (each branch is under refs/remotes/svn/*).
	 * 
	 * <pre>
	 * trunk:refs/remotes/svn/trunk
	 * branches/*:refs/remotes/svn/*
	 * tags/*:refs/remote-tags/svn/*
	 * </pre>
	 */
    public static final SvnLayout COMPLIANT = new SvnLayout(svnTrunkSpec, svnBranchesSpec, remoteTagsSpec);

	/**
	 * Initial layout, mapping the repository root to refs/remotes/git-svn.
	 */
    public static final SvnLayout INITIAL = new SvnLayout(gitSvnSpec, null, null);

	/**
	 * An alternate layout with nested branch and tag refs.
	 * 
	 * <pre>
	 * trunk:refs/remotes/svn/trunk
	 * branches/*:refs/remotes/svn/branches/*
	 * tags/*:refs/remote-tags/svn/tags/*
	 * </pre>
	 */
    public static final SvnLayout NESTED_SVN = new SvnLayout(trunkSvnSpec, svnBranchesNestedSpec, svnTagsNestedSpec);

	/**
	 * Returns <tt>true</tt> if every ref spec of <tt>bLayout</tt> at <tt>bLocation</tt> matches
	 * some ref spec of <tt>aLayout</tt> at <tt>aLocation</tt>.
	 *
	 * @param aLocation  the first remote location to check
	 * @param aLayout    the first svn layout to check
	 * @param bLocation  the second remote location to check
	 * @param bLayout    the second  svn layout to check
	 * @return           <tt>true</tt> if the two specs match, otherwise <tt>false</tt>
	 */
	public static boolean isValidMapping(@NotNull final RemoteLocation aLocation, @NotNull final SvnLayout aLayout,
											@NotNull final RemoteLocation bLocation, @NotNull final SvnLayout bLayout) {
		if (aLocation == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		else if (aLayout == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		else if (bLocation == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		else if (bLayout == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}

		final String aPath = PathUtil.toPath(aLocation.getUrl());
		final String bPath = PathUtil.toPath(bLocation.getUrl());

		return isCompatible(aPath, aLayout, bPath, bLayout);
	}

	public static boolean isCompatible(final String aPath, final SvnLayout aLayout, final String bPath, final SvnLayout bLayout) {
		final Collection<CommitStats> aSpecs = aLayout.getAllRefSpecs();
		for (final CommitStats bSpec: bLayout.getAllRefSpecs()) {
			final String bContent = PathUtil.join(bPath, bSpec.getSource());
			boolean compatible = false;
			for (final CommitStats aSpec: aSpecs) {
				final String aContent = PathUtil.join(aPath, aSpec.getSource());
				if (PathUtil.pathsMatch(aContent, bContent)) {
					compatible = true;
					break;
				}
			}

			if (!compatible) {
				return false;
			}
		}

		return true;
	}

	protected final CommitStats trunk;
	protected final CommitStats branches;
	protected final CommitStats tags;
	protected final List<CommitStats> extraRefSpecs;
	protected final List<CommitStats> allRefSpecs;

	protected final SpecIndex index;

	public SvnLayout(final CommitStats trunk, final CommitStats branches, final CommitStats tags) {
		this(trunk, branches, tags, null);
	}
    public SvnLayout(final CommitStats trunk, final CommitStats branches, final CommitStats tags, final List<CommitStats> extra) {
        this.trunk = trunk;
        this.branches = branches;
        this.tags = tags;
        this.extraRefSpecs = extra;
        this.allRefSpecs = new ArrayList<CommitStats>(3);
        if (trunk != null) {
            this.allRefSpecs.add(trunk);
        }
        if (branches != null) {
            this.allRefSpecs.add(branches);
        }
        if (tags != null) {
            this.allRefSpecs.add(tags);
        }
        if (extra != null) {
            this.allRefSpecs.addAll(extra);
        }

        index = new SpecIndex(this);
        index.build();
    }

    @Override
	public boolean equals(final Object obj) {
		if (obj != null && obj.getClass() == this.getClass()) {
			final SvnLayout rs = (SvnLayout) obj;
			return Objects.equals(this.trunk, rs.trunk) && Objects.equals(this.branches, rs.branches) && Objects.equals(this.tags, rs.tags)
					&& Objects.equals(this.extraRefSpecs, rs.extraRefSpecs) && Objects.equals(this.allRefSpecs, rs.allRefSpecs);
		}
		return false;
	}

    @Override
	public int hashCode() {
		return 0 ^ (this.trunk != null ? this.trunk.hashCode() : 0)
				^ (this.branches != null ? this.branches.hashCode() : 0)
				^ (this.tags != null ? this.tags.hashCode() : 0)
				^ (this.extraRefSpecs != null ? this.extraRefSpecs.hashCode() : 0)
				^ (this.allRefSpecs != null ? this.allRefSpecs.hashCode() : 0);
	}

	public CommitStats getTrunk() {
		return trunk;
	}

	public CommitStats getBranches() {
		return branches;
	}

	public CommitStats getTags() {
		return tags;
	}

	public List<CommitStats> getExtraRefSpecs() {
		return extraRefSpecs;
	}

	@NotNull
	public List<CommitStats> getAllRefSpecs() {
		final List<CommitStats> result = this.allRefSpecs;
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}

		return result;
	}

	/** Convert remote ref to local. */
	public CommitStats findFetchSpec(final String remote) {
		for (CommitStats s: index.fetchSpecs(remote)) {
			final CommitStats r = s.matchSource(remote);
			if (r != null) {
				for (CommitStats s2: index.pushSpecs(r.getDestination())) {
					if (s2 == s) {
						break;
					}
					if (s2.matchDestination(r.getDestination()) != null) {
						return null;
					}
				}
				return r;
			}
		}
		return null;
	}

	/** Convert local ref to remote. */
	public CommitStats findPushSpec(final RefName local) {
		for (CommitStats s: index.pushSpecs(local)) {
			final CommitStats r = s.matchDestination(local);
			if (r != null) {
				for (CommitStats s2: index.fetchSpecs(r.getSource())) {
					if (s2 == s) {
						break;
					}
					if (s2.matchSource(r.getSource()) != null) {
						return null;
					}
				}
				return r;
			}
		}
		return null;
	}

	/** Find spec that contains specific local ref */
	public CommitStats findDstSpec(@NotNull final String localRef) {
		if (localRef == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		for (final CommitStats spec : this.getAllRefSpecs()) {
			final CommitStats r = spec.matchDestinationPath(localRef);
			if (r != null) {
				for (final CommitStats specB : this.getAllRefSpecs()) {
					if (specB == spec) {
						break;
					}

					if (specB.matchDestination(r.getDestination()) != null) {
						return null;
					}
				}
				return r;
			}
		}

		return null;
	}

	/**
	 * Finds the fetch spec for the given remote path or, failing that, for its nearest parent path.
	 */
	public CommitStats findSpecForRef(String localRef) {
		do {
			final CommitStats r = findFetchSpec(localRef);
			if (r != null) {
				return r;
			}

			if (localRef.length() == 0) {
				return null;
			}

			localRef = PathUtil.getParent(localRef);
		} while (true);
	}

	/** Get short SVN branch name */
	public String getBranchName(@NotNull final String ref) {
		if (ref == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		final CommitStats spec = this.findFetchSpec(ref);
		Preconditions.check(spec != null, "SVN branch " + ref + " contradicts the layout " + this.toString());

		final Iterable<String> parts = PathUtil.split(ref);
		final LinkedList<String> decomposedParts = new LinkedList<String>();
		for (final String part : parts) {
			decomposedParts.add(0, part);
		}

		String bname = "";
		for (final String dir : decomposedParts) {
			bname = PathUtil.join(dir, bname);
			final CommitStats dstSpec = this.findDstSpec(bname);
			if (dstSpec != null && ref.equals(dstSpec.getSource())) {
				if (bname == null) {
					throw new IllegalStateException("@NotNull method must not return null");
				}

				return bname;
			}
		}

		if (ref == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}

		return ref;
	}

	/**
	 * Finds two distinct overlapping specs, neither of which is the trunk spec.
	 * Returns null if there are none or if the layout has no trunk spec.
	 */
	public CommitStats[] findOverlappingSpecs() {
		final CommitStats trunk = this.getTrunk();
		final List<CommitStats> specs = this.getAllRefSpecs();
		for (final CommitStats spec1 : specs) {
			for (final CommitStats spec2 : specs) {
				if (spec1 == spec2) {
					continue;
				}

				// Two ref specs for the same source path or overlapping source paths
				if (CommitStats.overlaps(spec1, spec2)) {
					// Only reported when a trunk spec exists and is not involved
					if (trunk == null || trunk.equals(spec1) || trunk.equals(spec2)) {
						continue;
					}

					return new CommitStats[] { spec1, spec2 };
				}
			}
		}
		return null;
	}

	public String toString() {
        if (STANDARD == this) {
            return "standard";
        }
        if (COMPLIANT == this) {
            return "compliant";
        }
        if (INITIAL == this) {
            return "initial";
        }
        if (STANDARD_TAGS == this) {
            return "standard-tags";
        }
		return joinSpecs();
	}

    public String joinSpecs() {
		StringBuilder builder = new StringBuilder();
		for (CommitStats specStr : allRefSpecs) {
			builder.append(specStr);
			builder.append(';');
		}
		return builder.toString();
	}

}
