/*
 * Builds the command objects for one repository from a shared configuration. The constructor takes
 * a session from the configured pool, optionally with a priority, and keeps it for the factory's
 * lifetime. Commands that read the repository in-process receive that session. The others receive
 * the repository location, the executable and a storage directory derived from the configuration
 * directory. Each create call returns a new object, and close disposes the session.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class CommandFactory2 {
   private static final Logger2 LOG = LoggerFactory.getLogger ( "norterex.core" );
   private final HgContext config;
   private final File root;
   /**
    * One session for the whole factory, shared by every session-based command and status context
    * it creates.
    */
   private final AppConstants session;
   private final Location repository;
   private final HgExecutable executable;
   /**
    * Derived once from the configuration directory through AppConstants.getHgDir and handed to
    * each executable-based command.
    */
   private final File storageDir;

   public CommandFactory2 ( Location repository, HgContext config, int id ) {
      this.repository = repository;
      this.config = config;
      this.root = repository.getFile();
      this.executable = config.getExecutable();
      this.storageDir = AppConstants.getHgDir ( config.getDirectory() );
      SessionPool pool = config.getSessionPool();
      // A nonzero id is a priority that only a LockingPool can honour; with any other pool the id
      // falls back to 0 with a warning, so construction does not fail on it.
      if ( id != 0 && !( pool instanceof LockingPool ) ) {
         id = 0;
         LOG.warn ( "Can\'t set priority for pool " + pool );
      }

      if ( id != 0 ) {
         // A nonzero id, e.g. 3, goes to LockingPool.acquire together with the root file, and the
         // result is cast to AppConstants.
         this.session = ( AppConstants ) ( ( LockingPool ) pool ).acquire ( this.root, id );
      }
      else {
         // Id 0 takes the pool's ordinary session for the repository root.
         this.session = pool.getSession ( this.root );
      }
   }

   @NotNull
   public Location getRepository() {
      return this.repository;
   }

   public AppConstants getSession() {
      return this.session;
   }

   /**
    * Disposes the one session that every session-based command from this factory shares.
    */
   public void close() {
      this.session.dispose();
   }


   /**
    * Reads the executable's owner from the configuration on each call.
    */
   public ClientFactory getSettings() {
      return this.config.getExecutable().getOwner();
   }

   @NotNull
   public StatusScanner2 createContext() {
      // Each call gets the shared session and a new provider over the executable's owner.
      return StatusScanner2.create ( this.session, new RepositoryProvider2 ( this.config.getExecutable().getOwner() ) );
   }

   @NotNull
   public AddOperation createCommitCommand() {
      // Executable-based commands all receive the same three values and never the shared session.
      return new AddOperation ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public AddRemoveOperation createCloneCommand() {
      return new AddRemoveOperation ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public BranchOperation2 createPullCommand() {
      return new BranchOperation2 ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public BranchTagLister createBranchTagLister() {
      // Session-based: the lister locks and unlocks this factory's session around each listing.
      return new BranchTagLister ( this.session );
   }

   @NotNull
   public FileContentCommand createFileContentCommand() {
      return new FileContentCommand ( this.getSession() );
   }

   @NotNull
   public CommitCommand2 createMergeCommand() {
      return new CommitCommand2 ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public InitCommand createInitCommand() {
      // Takes the repository root file itself rather than the storage directory.
      return new InitCommand ( this.executable, this.root );
   }

   @NotNull
   public RemoteCommand createRemoteCommand() {
      return new RemoteCommand ( this.session );
   }

   @NotNull
   public MergeCommand2 createLogCommand() {
      return new MergeCommand2 ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public GraftCommand createIncomingCommand() {
      return new GraftCommand ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public QueueCommand createOutgoingCommand() {
      return new QueueCommand ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public PullCommand createPushCommand() {
      return new PullCommand ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public PushCommand2 createAddCommand() {
      return new PushCommand2 ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public RemoveCommand createRemoveCommand() {
      return new RemoveCommand ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public ResolveCommand createRenameCommand() {
      return new ResolveCommand ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public RevertCommand2 createResolveCommand() {
      return new RevertCommand2 ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public ShelveCommand createStatusCommand() {
      return new ShelveCommand ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public StripCommand createTagCommand() {
      return new StripCommand ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public TagCommand createRevertCommand() {
      return new TagCommand ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public UpdateCommand createUpdateCommand() {
      return new UpdateCommand ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public PurgeCommand createDiffCommand() {
      return new PurgeCommand ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public RebaseCommand2 createHistoryCommand() {
      return new RebaseCommand2 ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public UnbundleCommand createSyncCommand() {
      return new UnbundleCommand ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public StatusOperation createBlameCommand() {
      return new StatusOperation ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public ConfigCommand createConfigCommand() {
      return new ConfigCommand ( this.session );
   }

   @NotNull
   public PhaseCommand createArchiveCommand() {
      return new PhaseCommand ( this.repository, this.executable, this.storageDir );
   }

   @NotNull
   public BookmarkOperation createBookmarkCommand() {
      return new BookmarkOperation ( this.repository, this.executable, this.storageDir );
   }
}
