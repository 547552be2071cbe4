/*
 * Commit list panel that filters commit rows by ref names, author, committer, message and id,
 * builds the SWT log table, and groups each row's refs into display entries. createControl
 * installs a CommentSummaryProvider that reads commentSource, refs and lookup back from this panel
 * while rows render. buildRows uses refs without a null check whenever a row has a local branch or
 * remote ref, so setRefs must come before such rows are drawn. setLookup stores the map and
 * refreshes the list, while setRefs only stores. Filter changes go to the listeners added through
 * addListener.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.ChangeListener;
import com.miratra.richtext.gui.ListenerList;
import norterex.PreferenceStore;

public final class CommitsPanel extends CommitListBase<CommitRow> implements RefsHolder {
	private final ListenerList listeners = new ListenerList();
	final DisplaySettings context;
	/**
	 * Preference node for basePath plus ".svn" or ".git"; createControl binds the table's settings
	 * to it.
	 */
	private final PreferenceStore metaDir;
	private final boolean svn;
	private final boolean showExtras;
	final CommentSource commentSource;
	final HasLocation host;
	private RefFilter filter;
	TrackingInfo refs;
	/**
	 * Maps a local branch ref to a HitResult pair of counts; may be null, in which case getCounts
	 * reports no counts.
	 */
	Map lookup;

	public CommitsPanel(@NotNull FilterSettings options, @NotNull DisplaySettings context, @NotNull PreferenceStore fileSystem, String basePath, boolean svn, boolean showExtras, @NotNull CommentSource commentSource, @NotNull HasLocation host) {
		super(options);
		// Starts as RefFilter.EMPTY so getFilter never returns null.
		this.filter = RefFilter.EMPTY;
		this.context = context;
		this.svn = svn;
		this.showExtras = showExtras;
		this.commentSource = commentSource;
		this.host = host;
		// No separator is inserted: basePath "/repo/" with svn false gives "/repo/.git", but
		// "/repo" would give "/repo.git".
		this.metaDir = fileSystem.getNode(svn ? basePath + ".svn" : basePath + ".git");
	}

	@Override
	protected boolean matchesFilter(@NotNull CommitRow row, @NotNull PatternMatcher predicate, @NotNull FilterSettings options) {
		// Checks run in the order ref, author, committer, message, id, each only when its option
		// key is enabled; ref matching works without a change set, while every later check needs
		// one.
		if (options.isEnabled("ref") && matchesAny(row, predicate)) {
			return true;
		} else {
			ChangeSet commit = row.getChangeSet();
			if (commit == null) {
				return false;
			} else if (options.isEnabled("author") && matchesText(commit.getAuthorName(), commit.getAuthorEmail(), predicate)) {
				return true;
			} else if (options.isEnabled("committer") && matchesText(commit.getCommitterName(), commit.getCommitterEmail(), predicate)) {
				return true;
			} else if (options.isEnabled("message") && CommitTree.matches(commit.getMessage(), predicate)) {
				return true;
			} else {
				return options.isEnabled("id") && CommitTree.matches(commit.getId().asString(), predicate);
			}
		}
	}

	@NotNull
	public PreferenceStore getMetaDir() {
		return this.metaDir;
	}

	@NotNull
	public TrackingInfo getRefs() {
		TrackingInfo refs = this.refs;
		return refs;
	}

	@Override
	protected void initTreeModel(@NotNull CommitTree panel, @NotNull FilterSettings options) {
		// These keys are the same strings matchesFilter passes to isEnabled, so a key changed in
		// one place must be changed in the other.
		panel.addItem(new FilterField("Author", "author", true, options, panel));
		panel.addItem(new FilterField("Committer", "committer", true, options, panel));
		panel.addItem(new FilterField("Message", "message", true, options, panel));
		panel.addItem(new FilterField("Branches and Tags", "ref", true, options, panel));
		panel.addItem(new FilterField("ID", "id", true, options, panel));
	}

	/**
	 * Linear scan comparing id strings; rows without a change set are skipped, the first match
	 * wins, and null means no match.
	 */
	public CommitRow findCommit(String commitId) {
		for (CommitRow row : (List<CommitRow>) this.getItems()) {
			ChangeSet commit = row.getChangeSet();
			if (commit != null && Objects.equal(commit.getId().asString(), commitId)) {
				return row;
			}
		}

		return null;
	}

	public void setRefs(TrackingInfo refs) {
		this.refs = refs;
	}

	public void setLookup(Map lookup) {
		this.lookup = lookup;
		this.refresh();
	}

	@NotNull
	public RefFilter getFilter() {
		RefFilter filter = this.filter;
		return filter;
	}

	public void setFilter(@NotNull RefFilter filter) {
		// An equal filter is ignored, so listeners fire only on a real change.
		if (Objects.equal(filter, this.filter)) {
			return;
		}

		this.filter = filter;
		this.listeners.fire(filter);
	}

	public Control createControl(@NotNull Callback closeCallback, @NotNull CommitSelectionListener selectionListener, Composite parent) {
		CommentSummaryProvider commentProvider = new CommentSummaryProvider(this);
		CommitColors commitColors = new CommitColors();
		LogRowRenderer renderer = new LogRowRenderer(commentProvider, new GraphPainter(new SystemColorScheme(commitColors), true), new GraphStyle(commitColors), new SearchHandler(this));
		SelectionSource selectionPanel = new SelectionSource(false, parent);
		this.attach(selectionPanel, renderer);
		selectionPanel.setMultiSelect(false);
		selectionPanel.setRenderer(renderer);
		// Column order is the optional SVN revision, date, author, the optional location column,
		// then five columns added hidden.
		if (this.svn) {
			selectionPanel.addColumn(new VersionColumn(this, ColumnLabels.getSvnRevLabel()));
		}

		selectionPanel.addColumn(new FirstDateColumn(this, ColumnLabels.getDateLabel(), this.context.getDateFormatter()));
		selectionPanel.addColumn(new NameColumn(this, ColumnLabels.getAuthorLabel()));
		if (this.showExtras) {
			selectionPanel.addColumn(new LocationColumn());
		}

		// the remaining columns are hidden initially
		selectionPanel.addColumn(new DescriptionColumn(this, ColumnLabels.getAuthorEmailLabel()), false);
		selectionPanel.addColumn(new LastDateColumn(this, ColumnLabels.getCommitDateLabel(), this.context.getDateFormatter()), false);
		selectionPanel.addColumn(new SlugColumn(this, ColumnLabels.getCommitterLabel()), false);
		selectionPanel.addColumn(new HostColumn(this, ColumnLabels.getCommitterEmailLabel()), false);
		selectionPanel.addColumn(new IdColumn(this, ColumnLabels.getIdLabel()), false);
		this.initFilter();
		renderer.install(selectionPanel);
		selectionPanel.layoutColumns();
		selectionPanel.setKeyProvider(new RepositoryKeyProvider());
		LogRowRenderer.installRefresher(selectionPanel);
		CommitSelectionHandler2.install(selectionPanel, selectionListener);
		// Column state is stored in the repository's metadata node chosen in the constructor.
		selectionPanel.bindSettings(this.metaDir);
		renderer.addChangeListener(new PanelRefreshListener(this, selectionPanel));
		selectionPanel.setDefaultAction(closeCallback);
		selectionPanel.setCloseListener(new CloseHandler(this, closeCallback));
		selectionPanel.finishSetup();
		return selectionPanel.getControl();
	}

	public void addListener(@NotNull ChangeListener listener) {
		this.listeners.add(listener);
	}

	@NotNull
	public Control create(@NotNull Callback closeCallback, @NotNull CommitSelectionListener selectionListener, @NotNull Composite parent) {
		return createControl(closeCallback, selectionListener, parent);
	}

	@NotNull
	public ColorScheme getScheme() {
		return getColorScheme();
	}

	public void setScheme(@NotNull ColorScheme scheme) {
		setColorScheme(scheme);
	}

	public void addSchemeListener(@NotNull ChangeListener<ColorScheme> listener) {
		addControllerListener(listener);
	}

	public void setDropHandler(@NotNull ChangeSetHandler<GraphNode> dropHandler) {
		installDragAndDrop(dropHandler);
	}

	private static boolean matchesAny(@NotNull CommitRow rowSet, @NotNull PatternMatcher predicate) {
		for (CommitRef refInfo : (List<CommitRef>) rowSet.getRefs()) {
			// A ref matches on either its full name or its short name.
			if (predicate.matches(refInfo.getFullName()) || predicate.matches(refInfo.getName())) {
				return true;
			}
		}

		return false;
	}

	private static boolean matchesText(String string1, String string2, @NotNull PatternMatcher predicate) {
		// Matches if either the name or the email matches.
		return CommitTree.matches(string1, predicate) || CommitTree.matches(string2, predicate);
	}

	@NotNull
	static List buildRows(@NotNull CommitRow row, @NotNull TrackingInfo refs, Map commentMap) {
		// A commit with no refs yields a shared empty list without touching refs or the comment
		// map.
		List refInfoList = row.getNode().getRefs();
		if (refInfoList.isEmpty()) {
			List emptyList = Collections.emptyList();
			return emptyList;
		} else {
			Map nameToRefInfoMap = new HashMap();

			for (CommitRef refInfo : (List<CommitRef>) refInfoList) {
				// Indexed by ref so a local branch can find its upstream's CommitRef only when
				// that upstream points at this same commit.
				nameToRefInfoMap.put(refInfo.getRef(), refInfo);
			}

			List fullyTracked = new ArrayList(5);
			List unmerged = new ArrayList(5);
			List localTracking = new ArrayList(5);
			List tracked = new ArrayList(5);
			List bare = new ArrayList(5);
			List tagged = new ArrayList(5);
			List other = new ArrayList(5);
			List untracked = new ArrayList(5);

			// Local branches are sorted by upstream state, remote refs are held back for a second
			// pass, and tags, HEAD and other refs become plain entries.
			for (CommitRef refInfo : (List<CommitRef>) refInfoList) {
				if (refInfo.isLocalBranch()) {
					HitResult commentCounts = getCounts(refInfo.getRef(), commentMap);
					Integer incomingCount = (Integer) commentCounts.getFirst();
					Integer outgoingCount = (Integer) commentCounts.getSecond();
					RefName2 trackedRef = refs.getUpstream(refInfo.getRef());
					if (trackedRef != null) {
						CommitRef trackedInfo = (CommitRef) nameToRefInfoMap.get(trackedRef);
						// The upstream exists but sits on a different commit, so the branch goes
						// to unmerged with counts and no tracked ref.
						if (trackedInfo != null) {
							String name = refInfo.getName();
							String trackedName = trackedRef.getName();
							// strip the branch name to show only the remote part
							String remoteName;
							// Example: branch "main" tracking "origin/main" gives remoteName
							// "origin"; an upstream named "origin/dev" for "main" is kept whole.
							if (trackedName.endsWith("/" + name)) {
								remoteName = trackedName.substring(0, trackedName.length() - name.length() - 1);
							} else {
								remoteName = trackedName;
							}

							fullyTracked.add(new RowEntry(null, null, refInfo, name, trackedInfo, remoteName, incomingCount, outgoingCount));
						} else {
							unmerged.add(new RowEntry(null, null, refInfo, refInfo.getName(), null, null, incomingCount, outgoingCount));
						}
					} else {
						// A local branch with no upstream shares the first group with HEAD and
						// carries no counts.
						localTracking.add(new RowEntry(refInfo, refInfo.getName(), null, null, null, null, null, null));
					}
				} else if (refInfo.isRemote()) {
					untracked.add(refInfo);
				} else if (refInfo.isTag()) {
					tagged.add(new RowEntry(refInfo, refInfo.getName()));
				} else if (refInfo.isHead()) {
					localTracking.add(new RowEntry(refInfo, "HEAD"));
				} else {
					other.add(new RowEntry(refInfo, refInfo.getName()));
				}
			}

			// remote branches already shown next to their local branch are not listed again
			for (RowEntry entry : (List<RowEntry>) fullyTracked) {
				// Removal depends on getTrackedRef returning the same CommitRef that was collected
				// into untracked; anything left was not paired with a local branch on this commit.
				untracked.remove(entry.getTrackedRef());
			}

			for (CommitRef refInfo : (List<CommitRef>) untracked) {
				// A remote that is nobody's upstream becomes a bare entry with no counts.
				if (!refs.isUpstream(refInfo.getRef())) {
					bare.add(new RowEntry(refInfo, refInfo.getName()));
				} else {
					Set trackingSet = refs.getTrackingRefs(refInfo.getRef());
					// Counts are looked up only when exactly one local branch tracks this remote,
					// and first and second are swapped when the entry is built.
					HitResult tinyCounts = getCounts(trackingSet != null && trackingSet.size() == 1 ? (RefName2) trackingSet.iterator().next() : null, commentMap);
					tracked.add(new RowEntry(null, null, null, null, refInfo, refInfo.getName(), (Integer) tinyCounts.getSecond(), (Integer) tinyCounts.getFirst()));
				}
			}

			// Final order is HEAD and untracked locals, unmerged locals, fully tracked locals,
			// tracked remotes, bare remotes, tags, then other refs.
			List combined = ListUtil.concat(new List[]{localTracking, unmerged, fullyTracked, tracked, bare, tagged, other});
			return combined;
		}
	}

	@NotNull
	private static HitResult getCounts(RefName2 ref, Map map) {
		// A null ref or null map gives a pair of nulls, the same as a missing entry.
		if (ref == null || map == null) {
			HitResult zeroCounts = new HitResult(null, null);
			return zeroCounts;
		} else {
			HitResult entry = (HitResult) map.get(ref);
			if (entry == null) {
				HitResult emptyCounts = new HitResult(null, null);
				return emptyCounts;
			} else {
				// zero counts are reported as absent
				Integer countA = (Integer) entry.getFirst();
				if (countA == null || countA.intValue() == 0) {
					countA = null;
				}

				Integer countB = (Integer) entry.getSecond();
				if (countB == null || countB.intValue() == 0) {
					countB = null;
				}

				HitResult combinedCounts = new HitResult(countA, countB);
				return combinedCounts;
			}
		}
	}
}
