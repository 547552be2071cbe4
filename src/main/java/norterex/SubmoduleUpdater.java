/*
 * Brings a repository's submodules in line with the commits the parent records, recursing into
 * nested submodules. load builds each updater from a snapshot of locally modified submodules and
 * of whether any still need initializing. update lists paths from the submodule configuration and
 * from the status cache, and remembers each submodule's current branch. It then fetches, checks
 * out and fast-forwards the remembered branch, recursing through child updaters from
 * updateGitSubmodule and openSubmodule. Every RepositoryView taken from the manager is closed in a
 * finally block of the method that opened it.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Instances hold only what load saw when create ran, so later working-tree changes do not alter
 * which submodules count as modified.
 */
public final class SubmoduleUpdater{
	// submodules that are (possibly) modified in the working tree
	private final Set<FilePath> modifiedSubmodules;
	// the location of the repository
	private final Location repository;
	// whether submodules still need to be initialized
	private final boolean needsInit;

	/**
	 * Opens and closes every view this updater uses and is handed unchanged to child updaters.
	 */
	private final RepositoryManager repoManager;
	/**
	 * When null, uninitialized submodules are left alone: openSubmodule and the fallback branch of
	 * updateGitSubmodule return null instead of initializing.
	 */
	private final OperationContext initializer;
	/**
	 * Passed to child updaters and told through onContinue after each status-cache submodule is
	 * fetched; update's CommandCallback parameter, also named callback, is a different object.
	 */
	private final SubmoduleCallback callback;

	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.submodule");

	/**
	 * Take the updater before changing the working tree, since update decides from this snapshot
	 * which submodules are protected as modified.
	 */
	public static @NotNull SubmoduleUpdater create(@NotNull Location location, @NotNull RepositoryManager repoManager, @Nullable OperationContext initializer, @Nullable SubmoduleCallback callback) throws AppException {
		return load(location, repoManager, initializer, callback);
	}

	/**
	 * Passes checkModifiedSubmodule false, so modified submodules are still checked out, and no
	 * initializer, so uninitialized ones stay uninitialized; null files means every path.
	 */
	public static void updateAll(Collection files, @NotNull RepositoryView view, @NotNull OutputSink output, @NotNull CommandCallback callback, @NotNull FailureHandler reporter, @NotNull CancellationChecker checker) throws AppException {
		RepositoryManager manager = RepositoryManager.of(view);
		create(view.getLocation(), manager, null, null).update(files, true, true, false, output, callback, reporter, checker);
	}

	/**
	 * A null updater does nothing; otherwise modified submodules are protected by passing
	 * checkModifiedSubmodule true.
	 */
	public static void updateIfPresent(@Nullable SubmoduleUpdater updater, Collection files, boolean recursive, boolean updateSubmodules, @NotNull OutputSink output, @NotNull CommandCallback callback, @NotNull FailureHandler status, @NotNull CancellationChecker checker) throws AppException {
		if (updater == null) {
			return;
		}
		updater.update(files, recursive, updateSubmodules, true, output, callback, status, checker);
	}

	public static void updateWithHandler(@NotNull UpdateHandler handler, @NotNull RepositoryView view, @NotNull OutputSink output,@NotNull CommandCallback callback,@NotNull FailureHandler failureHandler,@NotNull CancellationChecker checker) throws AppException {
		Location location = view.getLocation();
		RepositoryManager manager = RepositoryManager.of(view);
		// Created before the handler runs so the modified-submodule snapshot reflects the state
		// before the handler's changes.
		SubmoduleUpdater updater = create(location, manager, null, null);
		try {
			// Submodules are updated only when the handler returns true.
			if (handler.handle(location, view, output, callback, failureHandler, checker)) {
				updateIfPresent(updater, null, true, true, output, callback, failureHandler, checker);
			}
		} catch (AppException err) {
			LOG.error(err.getMessage(), err);
			try {
				updateIfPresent(updater, null, true, true, output, callback, failureHandler, checker);
			} catch (AppException err2) {
				LOG.error(err2.getMessage(), err);
			}
			throw err;
		}
	}

	private SubmoduleUpdater(@NotNull Set<FilePath> modifiedSubmodules, @NotNull Location repository, boolean needsInit, @NotNull RepositoryManager repoManager, @Nullable OperationContext initializer, @Nullable SubmoduleCallback callback) {
		this.modifiedSubmodules = modifiedSubmodules;
		this.repository = repository;
		this.needsInit = needsInit;
		this.repoManager = repoManager;
		this.initializer = initializer;
		this.callback = callback;
	}

	public void update(Collection submodulesToUpdate,  boolean recursive, boolean updateSubmodules, boolean checkModifiedSubmodule, @NotNull OutputSink output, @NotNull CommandCallback callback, @NotNull FailureHandler reporter, @NotNull CancellationChecker checker) throws AppException {
		LOG.info("Updating submodules for " + repository + " (recursive=" + recursive + ";skipModifiedSubmodules=" + checkModifiedSubmodule + ")");
		reporter.setStatus(Strings2.message("Reading submodules information"));
		// The first set holds the submodule configuration's paths and the second holds every
		// status-cache path; they are merged only for branch collection.
		HitResult<Set<FilePath>, Set<FilePath>> submoduleHits = collectSubmodules(repository, repoManager);
		Set<FilePath> gitSubmodules = submoduleHits.getFirst();
		Set<FilePath> svnSubmodules = submoduleHits.getSecond();
		Set<FilePath> allSubmodules = new HashSet<>();
		allSubmodules.addAll(gitSubmodules);
		allSubmodules.addAll(svnSubmodules);
		LOG.debug("Found: " + allSubmodules);
		// Branches are read before any checkout, so fastForwardToTrackedBranch can later move the
		// branch that was originally current onto the updated commit.
		Map<FilePath, RefName2> currentBranches = collectBranches(repository, repoManager, allSubmodules);

		int gitSubmodCount = gitSubmodules.size();
		int svnSubmodCount = svnSubmodules.size();
		// With neither set populated, update returns before probing Git capabilities.
		if (svnSubmodCount + gitSubmodCount == 0) {
			return;
		}
		GitRunnerSupplier ctx = repoManager.getContext();
		GitCapabilities caps = GitCapabilities.of(repository.getFile(), ctx.getRunner().getFS());
		boolean isSupported = caps.isSupported();
		if (gitSubmodCount > 0) {
			for (Iterator iter = gitSubmodules.iterator(); iter.hasNext();) {
				FilePath gitSubmodule = (FilePath) iter.next();
				// A null submodulesToUpdate selects every path; otherwise paths not in it are
				// skipped.
				if (submodulesToUpdate != null && !submodulesToUpdate.contains(gitSubmodule)) {
					LOG.debug("Ignoring " + gitSubmodule);
				} else {
					reporter.setStatus(Strings2.message("Updating Git submodule " + gitSubmodule.getName()));
					boolean isModifiedSubModule = modifiedSubmodules.contains(gitSubmodule);
					// Example: with updateSubmodules true, checkModifiedSubmodule true and the
					// path modified, true && (false || false) = false, so the submodule is fetched
					// but not checked out. With checkModifiedSubmodule false it is checked out
					// anyway.
					boolean checkoutSubmodule = updateSubmodules && (!checkModifiedSubmodule || !isModifiedSubModule);
					LOG.debug(" ... checkout=" + checkoutSubmodule + " (fetch=" + updateSubmodules + ";modified=" + isModifiedSubModule + ")");
					// Updating with supported capabilities gives always, updating without them
					// gives on, and not updating gives off.
					FetchMode mode;
					if (updateSubmodules && isSupported) {
						mode = FetchMode.always;
					} else if (updateSubmodules) {
						mode = FetchMode.on;
					} else {
						mode = FetchMode.off;
					}
					// The checkout flag goes to the parameter named fetch and the mode to the one
					// named checkout; a null result means nothing to recurse into or refresh.
					SubmoduleUpdater subUpdater = updateGitSubmodule(repository, gitSubmodule, checkoutSubmodule, mode, currentBranches, output, repoManager, initializer, this.callback, new ProgressAdapter(reporter));
					if (subUpdater != null) {
						if (recursive) {
							LOG.debug(" ... recurse");
							// Recursion passes a null filter and checkModifiedSubmodule true, so
							// nested modified submodules are never checked out, whatever the
							// top-level call asked.
							subUpdater.update(null, recursive, updateSubmodules, true, output, callback, reporter, checker);
						}
						// The refresh targets the submodule's own root, since
						// subUpdater.repository is the submodule location.
						callback.onResult(new RepositoryFile(subUpdater.repository, FilePath.ROOT), RefreshMode.FULL, false);
					}
					LOG.debug(" ... submodule  done (" + gitSubmodule + ")");
				}
			}
		}
				if (svnSubmodCount > 0) {
					for (Iterator it = svnSubmodules.iterator(); it.hasNext();) {
						FilePath svnSubmod = (FilePath) it.next();
						if (submodulesToUpdate != null && !submodulesToUpdate.contains(svnSubmod)) {
							LOG.debug("Ignoring " + svnSubmod);
						} else {
							// The version check is repeated for each path; a failing check only
							// logs a warning and skips that path.
							if (!GitVersionCheck.isSupported(ctx.getRunner())) {
								LOG.warn("SVN submodule '" + svnSubmod + "' won't be updated because Git executable is too old.");
							} else {
								LOG.debug("Update SVN submodule " + svnSubmod);
								reporter.setStatus(Strings2.message("Updating SVN submodule " + svnSubmod.getName()));
								FileLocation svnSubModLocation = FileLocation.resolve(repository, svnSubmod);
								// Null when the submodule lacks URL or status, may not be
								// initialized, was cancelled or needs no pull; then even the
								// refresh below is skipped.
								SubmoduleUpdater subUpdater = openSubmodule(svnSubmod, repository, repoManager, initializer, this.callback);
								if (subUpdater != null) {
									boolean isModifiedSubmodule = modifiedSubmodules.contains(svnSubmod);
									boolean checkoutSubmodule = updateSubmodules && (!checkModifiedSubmodule || !isModifiedSubmodule);
									LOG.debug(" ... updateSubmodules=" + checkoutSubmodule);
									// A freshly initialized child (needsInit true) always
									// recurses; otherwise the camel-case setting decides, falling
									// back to the dashed setting and then false.
									boolean recurseSubmodule = !subUpdater.needsInit ?
										Settings.getBoolean("submoduleRecurseInUnchangedSvn", Settings.getBoolean("submodule-recurse-in-unchanged-svn", false)) :
										true;
									LOG.debug(" ... recurse=" + recurseSubmodule);
									if (updateSubmodules) {
										LOG.debug(" ... fetching");
										RepositoryManager repoMgr = repoManager;
										RepositoryView repo = repoManager.open(repository);
										try {
											// The fetch goes through the parent's submodule
											// helper; the non-short-circuit | makes it run even
											// when recursion is already true, and a true result
											// forces recursion.
											recurseSubmodule = recurseSubmodule | repo.getSubmoduleHelper().fetch(svnSubmod, checkoutSubmodule, isSupported, output.getStatus(), new ProgressAdapter(reporter), checker);
										}
										finally {
											repoMgr.close(repo);
										}
										LOG.debug(" ... recurse still=" + recurseSubmodule);
										if (this.callback != null) {
											LOG.debug(" ... continuing clone");
											this.callback.onContinue(svnSubModLocation, svnSubmod);
										}
									}
									// Here checkout only fast-forwards the remembered branch
									// inside the submodule; no commit is checked out first.
									if (checkoutSubmodule) {
										LOG.debug(" ... updating submodules");
										RepositoryManager repoMgr = repoManager;
										RepositoryView repo = repoManager.open(svnSubModLocation);
										try {
											LOG.debug(" ... fast-forward merging");
											fastForwardToTrackedBranch(repo, svnSubmod, currentBranches, output, new ProgressAdapter(reporter));
										}
										finally {
											repoMgr.close(repo);
										}
									}
									if (recursive) {
										LOG.debug(" ... recursive");
										// Recursion is skipped only when nothing forced it,
										// modified submodules are protected and the child has at
										// least one modified submodule. Example: recurse false,
										// check true, child size 2 skips and reports an error.
										if ((recurseSubmodule) || (!checkModifiedSubmodule) || (subUpdater.modifiedSubmodules.size() <= 0)) {
											subUpdater.update(null, recursive, updateSubmodules, true, output, callback, reporter, checker);
										} else {
											LOG.debug(" ... but not recurse");
											output.appendError("Not recursing into " + PathText.toDisplayString(svnSubmod) + " because it has modified submodules.");
										}
									}
									// Unlike the Git loop, the refresh addresses the submodule
									// through the parent repository at its path.
									callback.onResult(new RepositoryFile(repository, svnSubmod), RefreshMode.FULL, false);
									LOG.debug(" ... submodule done (" + svnSubmod + ")");
								}
							}
						}
					}
				}
				LOG.debug(" ... done");
				// Clears the status text set while processing.
				reporter.setStatus(null);
	}

	/**
	 * Works out clone targets for a status-cache submodule, returning ((selection, base), isSvn),
	 * or null after an error dialog when the path has no details or is a file external. A non-null
	 * removeUrl replaces the recorded URL. A branches layout gives the URL as base and the URL
	 * extended by the submodule path as selection. Otherwise both come from SubmoduleConversion,
	 * and the base is null when the conversion has no URL.
	 */
	public static HitResult<HitResult<FilterTarget, FilterTarget>, Boolean> resolveSubmodule(RepositoryEntry2 repository, RemoteRef removeUrl, GitRunnerSupplier ctx, OwnerWindow parent) throws AppException {
		com.miratra.richtext.gui.GuiTheme.ensureInitialized();
		File file = repository.getLocation().getFile();
		File gitDir = Repository4.findGitDir(file);
		FS fs = ctx.getRunner().getFS();
		// Requires the Git directory to have an index; the assertion throws otherwise.
		IndexedRepository auxRep = new IndexedRepository(file, fs, null, Assertions.notNull(Repository4.getIndex(gitDir, fs)));
		CachedGitConfig conf = new CachedGitConfig(ctx);
		EntryInfo dets = StatusCache.scan(auxRep, conf).getDetails(repository.getPath());
		if (dets == null) {
			String title = "Submodule for '" + PathText.toDisplayString(repository.getPath()) + "' not found.";
			String msg = ".gitsvnextmodules does not contain information for the submodule.";
			Dialogs.showError(SubmoduleTexts.getTitle(), title, msg, false, parent);
			return null;
		}
		RemoteRef url = removeUrl != null ? removeUrl : dets.getRepo();
		SvnLayout layout = dets.getHandle();
		FilePath selPath = dets.getPath();
		FilterTarget rightSelect;
		FilterTarget rightBase;
		boolean isSvn;
		if (layout.getBranches() != null) {
			isSvn = true;
			rightBase = new FilterTarget(url, layout, url.getUri());
			rightSelect = new FilterTarget(remapUrl(url, selPath), SvnLayout.INITIAL, url.getUri());
		} else {
			isSvn = false;
			SubmoduleConversion subConv;
			try {
				subConv = SubmoduleConversion.of(url, ctx.getStore());
			} catch (FileExternalException ex) {
				Dialogs.showError(SubmoduleTexts.getTitle(), "File external can't be converted to Git submodule.", "'" + url.getUri().getDisplayName() + "' points to a file in the SVN repository.", false, parent);
				return null;
			} catch (UnexpectedIoException ex) {
				// I/O failures during conversion are mapped to AppException instead of being shown
				// in a dialog.
				throw TransportExceptionMapper.translate(ex);
			}
			if (subConv.getUrl() != null) {
				rightBase = new FilterTarget(subConv.getUrl(), subConv.getLayout(), url.getUri());
			} else {
				rightBase = null;
			}
			rightSelect = new FilterTarget(subConv.getPathUrl(), subConv.getPathLayout(), url.getUri());
		}
		return new HitResult<>((new HitResult<>(rightSelect, rightBase)), isSvn);
	}

	/**
	 * True when the object database holds HEAD; openSubmodule passes the result as the init task's
	 * checkout flag.
	 */
	private static boolean hasHead(Location repository, RepositoryManager manager) throws AppException {
		RepositoryView view = manager.open(repository);
		try {
			return view.getObjectDatabase().hasObject(RefName2.HEAD);
		} catch (UnexpectedIoException e) {
			throw TransportExceptionMapper.translate(e);
		} finally {
			manager.close(view);
		}
	}

	/**
	 * A config entry counts as modified unless getModified is exactly FALSE, so null counts. Every
	 * changed status-cache entry counts too, and any unchanged NOT_INITIALIZED entry sets
	 * needsInit. An invalid view yields an empty set and false. The parameter named repository is
	 * the SubmoduleCallback.
	 */
	private static SubmoduleUpdater load(@NotNull Location file, @NotNull RepositoryManager manager, @Nullable OperationContext initializer, @Nullable SubmoduleCallback repository) throws AppException {
		RepositoryView view = manager.open(file);
		try {
			Set<FilePath> paths = new HashSet<>();
			boolean needsInit = false;
			if (view.isValid()) {
				IndexedRepository repo = IndexedRepository.open(view.getRepository());
				SubmoduleConfig config = SubmoduleConfig.load(repo, view.getTreeContext().getStatusOptions());
				Iterator iterator = config.getSubmodules().iterator();
				while (iterator.hasNext()) {
					SubmoduleEntry entry = (SubmoduleEntry)iterator.next();
					FilePath path = entry.getPath();
					if (!Boolean.FALSE.equals(entry.getModified())) {
						paths.add(path);
					}
				}
				StatusCache cache = StatusCache.scan(repo, view.getConfigAccess());
				iterator = cache.getStatusList().iterator();
				while (iterator.hasNext()) {
					FileStatusEntry info = (FileStatusEntry)iterator.next();
					FilePath path = info.getPath();
					if (info.isChanged()) {
						paths.add(path);
					} else {
						// Assumes the cache has a status for every path it lists.
						SubmoduleInfo subInfo = Assertions.notNull(cache.getStatus(path));
						if (subInfo.getStatus() == SubmoduleStatus.NOT_INITIALIZED) {
							needsInit = true;
						}
					}
				}
			}
			return new SubmoduleUpdater(paths, file, needsInit, manager, initializer, repository);
		} finally {
			manager.close(view);
		}
	}

	/**
	 * Returns a child updater for a status-cache submodule. An initialized one is loaded as is. An
	 * uninitialized one is initialized only when an initializer is given, and yields an updater
	 * only if the task asks for a pull. Missing URL or status, a null initializer, cancellation or
	 * no pull all give null.
	 */
	private static @Nullable SubmoduleUpdater openSubmodule(FilePath submod, Location repository, @NotNull RepositoryManager manager, @Nullable OperationContext initializer, @Nullable SubmoduleCallback callback) throws AppException {
		LOG.debug(" ... checking");
		RemoteRef url;
		SubmoduleInfo info;
		boolean master;
		RepositoryView view = manager.open(repository);
		try {
			StatusCache cache = StatusCache.scan(IndexedRepository.open(view.getRepository()), view.getConfigAccess());
			url = cache.getInfo(submod);
			info = cache.getStatus(submod);
			// hasHead opens the parent a second time while this view is still open.
			master = hasHead(repository, manager);
		} finally {
			manager.close(view);
		}
		if (info == null || url == null) {
			LOG.debug(" ... status == null || url == null");
			return null;
		}
		FileLocation location = FileLocation.resolve(repository, submod);
		// Any status other than NOT_INITIALIZED means the submodule exists, so its own snapshot is
		// loaded.
		if (info.getStatus() != SubmoduleStatus.NOT_INITIALIZED) {
			LOG.debug(" ... not initialized yet");
			return load(location, manager, initializer, callback);
		}
		if (initializer == null) {
			LOG.debug(" ... should not be initialized");
			return null;
		}
		LOG.debug(" ... initializing");
		SubmoduleInitResult task = (SubmoduleInitResult) new SubmoduleInitTask(repository, submod, master, url, manager, initializer).execute();
		// A null result from execute is treated as cancellation.
		if (task == null) {
			LOG.debug(" ... cancelled");
			return null;
		}
		FilterTarget target = task.getTarget();
		boolean needsFetch = task.isFetchNeeded();
		view = manager.open(repository);
		try {
			view.getSubmoduleHelper().init(submod, target, needsFetch);
		} catch (AppException e) {
			throw new AppException(e);
		} finally {
			manager.close(view);
		}
		if (!task.isPullNeeded()) {
			LOG.debug(" ... should not pull");
			return null;
		}
		LOG.debug(" ... yes");
		// needsInit true makes update recurse into it unconditionally, and the empty set means
		// none of its own submodules count as modified.
		return new SubmoduleUpdater(Collections.emptySet(), location, true, manager, initializer, callback);
	}

	/**
	 * Appends the path string as a child of the origin URI, keeping its flags; transport errors
	 * become AppException.
	 */
	private static RemoteRef remapUrl(RemoteRef origin, FilePath repository) throws AppException {
		try {
			return RemoteRef.of(origin.getUri().child(repository.getPathString()), origin.getFlags());
		} catch (UnexpectedTransportException e) {
			throw new AppException(e);
		}
	}

	/**
	 * Moves one submodule to the commit its parent records; fetch carries the checkout flag and
	 * checkout carries the FetchMode. Returns the child updater, or null when the parent records
	 * no commit, or when an unusable submodule cannot be initialized for lack of an initializer.
	 */
	private static SubmoduleUpdater updateGitSubmodule(Location repository, FilePath gitSubmodule, boolean fetch, FetchMode checkout, Map<FilePath, RefName2> currentBranches, OutputSink output, @NotNull RepositoryManager repoManager, @Nullable OperationContext initializer, @Nullable SubmoduleCallback callback, @NotNull FailureHandler failureHandler) throws AppException {
		LOG.debug("Update Git submodule " + gitSubmodule + " (checkout=" + fetch + ";fetchType=" + checkout + ")");
		ObjectId2 head;
		RepositoryView mgr = repoManager.open(repository);
		try {
			head = mgr.getRepository().getHeadOf(gitSubmodule);
			if (head == null) {
				LOG.debug(" ... invalid");
				return null;
			}
		} finally {
			repoManager.close(mgr);
		}
		FileLocation repLoc = FileLocation.resolve(repository, gitSubmodule);
		// Created before any fetch or checkout, so the child's snapshot reflects the submodule
		// before this update; for an invalid view it is empty with needsInit false.
		SubmoduleUpdater subLoader = create(repLoc, repoManager, initializer, callback);
		mgr = repoManager.open(repLoc);
		try {
			if (mgr.isValid()) {
				Repository4 repo = mgr.getRepository();
				ObjectId2 submHead = repo.getHeadId();
				if (submHead != null) {
					// Example: on with the recorded commit already present skips fetching, always
					// fetches regardless, and off never fetches; each fetch covers every
					// configured remote.
					if (checkout != FetchMode.off && ((checkout == FetchMode.always) || (!repo.contains(head)))) {
						LOG.debug(" ... fetching");
						RepositoryState state = RepositoryState.fromRepository(repo, mgr.getConfigAccess());
						for(Iterator iterator = state.getRemotes().iterator();iterator.hasNext();){
							RemoteConfig remote = (RemoteConfig) iterator.next();
							FetchCommand fetchCommand = mgr.getFetchCommand();
							fetchCommand.fetch(remote, null, false,false, output.getStatus(), failureHandler);
						}
					}
					// Nothing happens when HEAD already is the recorded commit, or when that
					// commit is still missing after any fetch.
					if (Objects.areEqual(head, submHead)) {
						LOG.debug(" ... heads are equal or not present (expected=" + head + ";actual=" + submHead + ")");
					} else if (!repo.contains(head)) {
						LOG.debug(" ... heads are equal or not present (expected=" + head + ";actual=" + submHead + ")");
					} else if (fetch) {
						LOG.debug(" ... checkout");
						CheckoutCommand checkoutCommand = mgr.getCheckoutCommand();
						// Checks out the recorded commit, then tries to move the previously
						// current branch onto it.
						checkoutCommand.checkout(new ObjectIdProvider(head), null,false,output.getStatus(), failureHandler);
						LOG.debug(" ... fast-forward-merging");
						fastForwardToTrackedBranch(mgr, gitSubmodule, currentBranches, output, failureHandler);
					} else {
						// Without checkout permission the submodule stays as is, unless the
						// submoduleUpdate.useGit setting has the parent's submodule command update
						// it.
						if (useGitSubmoduleUpdate) {
							LOG.debug(" ... using git-submodule-update");
							RepositoryManager repoMgr = repoManager;
							RepositoryView repoView = repoManager.open(repository);
							try {
								SubmoduleCommand subCmd = repoView.getSubmoduleCommand();
								subCmd.update(gitSubmodule, false, false, output.getStatus(), failureHandler);
							}
							finally {
								repoMgr.close(repoView);
							}
						}
					}
					// Returned whether or not a checkout happened, as long as the submodule had a
					// HEAD.
					return subLoader;
				}
				LOG.debug(" ... actual head is null");
			} else {
				LOG.debug(" ... repository is not valid");
			}
		} finally {
			repoManager.close(mgr);
		}
		// Reached when the submodule view is invalid or has no HEAD.
		if (initializer == null) {
			LOG.debug(" ... not initializing");
			return null;
		}
		LOG.debug(" ... performing the update");
		RepositoryManager repoMgr = repoManager;
		mgr = repoManager.open(repository);
		try {
			SubmoduleCommand submCmd = mgr.getSubmoduleCommand();
			// With fetching off the submodule is only initialized; otherwise the parent's
			// submodule command updates it with fetching on.
			boolean fetchEnabled = checkout != FetchMode.off;
			if (!fetchEnabled) {
				submCmd.init(gitSubmodule, output.getStatus());
			} else {
				submCmd.update(gitSubmodule, true, fetchEnabled, output.getStatus(), failureHandler);
			}
		}
		finally {
			repoMgr.close(mgr);
		}
		repoMgr = repoManager;
		mgr = repoManager.open(repLoc);
		try {
			if (mgr.isValid()) {
				// Branch sync runs only when the update left a valid repository.
				BranchSync.sync(mgr, output.getStatus());
			}
		}
		finally {
			repoMgr.close(mgr);
		}
		return subLoader;
	}

	/**
	 * Reattaches the branch current before the update when the branch it refers to points exactly
	 * at HEAD. Example: main refers to R and HEAD is C; if R is at C, R is checked out, main is
	 * set to C and checked out. If R is at another commit, nothing changes.
	 */
	private static void fastForwardToTrackedBranch(RepositoryView repository, FilePath gitSubmodule, Map<FilePath, RefName2> currentBranches, OutputSink output, FailureHandler failureHandler) throws AppException {
		RefName2 currentBranch = (RefName2) currentBranches.get(gitSubmodule);
		// Null when the submodule was invalid or had no current branch when update began.
		if (currentBranch == null) {
			LOG.debug(" ... currentBranch is null");
			return;
		}
		RepositoryState repositoryState = RepositoryState.fromRepository(repository.getRepository(), repository.getConfigAccess());
		HasRef branchEntry = repositoryState.findAnyBranch(currentBranch);
		if (branchEntry == null) {
			LOG.debug(" ... branchEntry is null");
			return;
		}
		RefName2 trackedBranch = branchEntry.getRef();
		if (trackedBranch == null) {
			LOG.debug(" ... trackedBranch is null");
			return;
		}
		Repository4 repo = repository.getRepository();
		CommitRefs trackedBranchId = repo.getRefCommits(trackedBranch);
		ObjectId2 headCommit = repo.getHeadId();
		// A null HEAD never matches, so that case also returns here.
		if (!trackedBranchId.getCommitId().equals(headCommit)) {
			LOG.debug(" ... trackedBranch does not fit to repository-head (trackedBranchId=" + trackedBranchId + ";headCommit=" + headCommit + ")");
			return;
		}
		LOG.debug(" ... yes");
		BranchCommand branchCommand = repository.getBranchCommand();
		branchCommand.checkout(trackedBranch, output.getStatus());
		// Refreshing lets the re-read below see refs as they are after the checkout.
		RepositoryRefresher.refresh(repository.getRepository());
		ObjectId2 trackedBranchHead = repo.getRefCommits(trackedBranch).getCommitId();

		ObjectId2 head = repo.getHeadId();
		if ((head != null) && (ObjectIds.sameId(trackedBranchHead, head))) {
			RepositoryView.RefWriter branchConfigCommand = repository.getRefUpdater();
			branchConfigCommand.update(currentBranch, head, null, output.getStatus());
			CheckoutCommand checkoutCommand = repository.getCheckoutCommand();
			checkoutCommand.checkout(currentBranch, null, false, output.getStatus(), failureHandler);
		}
	}

	/**
	 * Returns (config paths, status-cache paths); the config loads with null status options, and
	 * status entries are included whether changed or not.
	 */
	private static HitResult<Set<FilePath>, Set<FilePath>> collectSubmodules(@NotNull Location repository, @NotNull RepositoryManager repoManager) throws AppException {
		RepositoryManager repoMgr = repoManager;
		RepositoryView repoView = repoManager.open(repository);
		try {
			IndexedRepository repo = IndexedRepository.open(repoView.getRepository());
			SubmoduleConfig submConf = SubmoduleConfig.load(repo, null);
			Set<FilePath> gitSubs = new HashSet<>();
			Iterator it = submConf.getSubmodules().iterator();
			while (it.hasNext()) {
				SubmoduleEntry sub = (SubmoduleEntry) it.next();
				gitSubs.add(sub.getPath());
			}
			GitConfigAccess repoConfig = repoView.getConfigAccess();
			StatusCache status = StatusCache.scan(repo, repoConfig);
			Set<FilePath> svnSubs = new HashSet<>();
			it = status.getStatusList().iterator();
			while (it.hasNext()) {
				FileStatusEntry stat = (FileStatusEntry) it.next();
				svnSubs.add(stat.getPath());
			}
			return new HitResult<>(gitSubs, svnSubs);
		} finally {
			repoMgr.close(repoView);
		}
	}

	/**
	 * Invalid repositories get no entry; a valid one with no current branch maps to null.
	 */
	private static Map<FilePath, RefName2> collectBranches(Location repository, RepositoryManager repoManager, Set<FilePath> subs) {
		Map<FilePath, RefName2> branchMap = new HashMap<>();
		for(Iterator it = subs.iterator();it.hasNext();){
			FilePath sub = (FilePath) it.next();
			FileLocation repo = new FileLocation(repository.resolve(sub));
			RepositoryView view = repoManager.open(repo);
			try {
				if (view.isValid()) {
					RefName2 branch = view.getRepository().getCurrentBranch();
					branchMap.put(sub, branch);
				}
			} finally {
				repoManager.close(view);
			}
		}
		return branchMap;
	}

	/**
	 * Read once when the class loads, defaulting to false.
	 */
	private static final boolean useGitSubmoduleUpdate = Settings.getBoolean("submoduleUpdate.useGit", false);
}
