/*
 * Lets only one caller at a time use a repository for a given working directory. Each directory
 * has its own LockState in locks. acquire queues a request and waits on that state until no holder
 * exists and no other waiter has a smaller priority number, then builds the repository via
 * createRepository. close calls closeRepository, clears the holder, drops the state once nobody
 * waits, and wakes the waiters. Every acquire must be paired with close, and the repository's
 * getDirectory must equal the key that acquire used.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public abstract class RepositoryPool implements LockingPool {
    private static final boolean DEBUG = Settings.getBoolean("repository.pool.debug", false);
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.repository.pool");
    /**
     * Working directory to LockState. When both monitors are needed, locks is taken before the
     * state, as in acquire, close and closeAll.
     */
    private final Map locks;
    /**
     * Open repository to a Throwable made when it was acquired, kept so logOpenRepositories can
     * show where each one was opened.
     */
    private final Map openTraces;

    protected RepositoryPool() {
        this.locks = new HashMap();
        this.openTraces = new HashMap();
    }

    protected abstract Repository3 createRepository(@NotNull File workingDir);

    protected abstract void closeRepository(@NotNull Repository3 repository);

    @NotNull
    public final Repository3 open(@NotNull File workingDir) {
        // Priority 0 is the smallest allowed, so no waiter can outrank it; open waits only for the
        // current holder.
        Repository3 repository = this.acquire(workingDir, 0);
        if(repository == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return repository;
        }
    }

    @NotNull
    public final Repository3 acquire(@NotNull File workingDir, int priority) {
        // Smaller numbers win, so 0 is the most urgent request.
        Assertions.assertTrue(priority >= 0);
        LockRequest lockRequest = new LockRequest(Thread.currentThread().getName(), priority);
        LockState lockState;
        // Lookup, creation and enqueueing happen together under locks, so close cannot remove the
        // state before this request is listed in it.
        synchronized(this.locks) {
            lockState = (LockState)this.locks.get(workingDir);
            if(lockState == null) {
                lockState = new LockState();
                this.locks.put(workingDir, lockState);
            }

            synchronized(lockState) {
                lockState.waiters.add(lockRequest);
            }
        }

        // The wait holds only the state's monitor, so threads working on other directories are not
        // held up.
        synchronized(lockState) {
            if(DEBUG) {
                LOG.info("REQUEST: " + workingDir + " (" + lockState.waiters + ")", new Exception());
            }

            while(true) {
                // Wait while the lock is held or another waiter has a lower priority value.
                boolean blocked = lockState.holder != null;

                for(Iterator it = lockState.waiters.iterator(); it.hasNext(); ) {
                    LockRequest waiter = (LockRequest)it.next();
                    // Example: with waiters at priorities 4 (this one) and 1, this request stays
                    // blocked. Equal priorities do not block each other, so either one may win.
                    if(waiter != lockRequest && waiter.priority < priority) {
                        blocked = true;
                        break;
                    }
                }

                if(!blocked) {
                    // Leaving the waiter list once the lock is held means this request's priority
                    // no longer blocks anyone.
                    Assertions.assertTrue(lockState.waiters.remove(lockRequest));
                    lockState.holder = lockRequest;
                    if(DEBUG) {
                        LOG.info("LOCK: " + workingDir + " (" + lockState.waiters + ")", new Exception());
                    }
                    break;
                }

                ThreadUtil.waitFor(lockState);
            }
        }

        Repository3 repository1 = null;
        boolean created = false;
        try {
            repository1 = this.createRepository(workingDir);
            created = true;
        } finally {
            // If createRepository threw, the lock is released here exactly as close would, and the
            // exception still propagates.
            if(!created) {
                synchronized(this.locks) {
                    synchronized(lockState) {
                        lockState.holder = null;
                        if(lockState.waiters.isEmpty()) {
                            this.locks.remove(workingDir);
                        }

                        lockState.notifyAll();
                    }
                }
            }
        }
        synchronized(this.locks) {
            this.openTraces.put(repository1, new Throwable());
        }

        if(repository1 == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return repository1;
        }
    }

    public final void close(@NotNull Repository3 repository) {
        // The directory is the lock key, so it must equal the file that was passed to acquire.
        File workdir = repository.getDirectory();
        this.closeRepository(repository);
        synchronized(this.locks) {
            LockState lockState = (LockState)Assertions.assertNotNull(this.locks.get(workdir));
            synchronized(lockState) {
                lockState.holder = null;
                if(lockState.waiters.isEmpty()) {
                    this.locks.remove(workdir);
                }

                lockState.notifyAll();
                this.openTraces.remove(repository);
                if(DEBUG) {
                    LOG.info("DISPOSE: " + workdir + " (" + lockState.waiters + ")", new Exception());
                }

            }
        }
    }

    /**
     * Returns the name of the first queued thread, in list order, whose priority number is below
     * the holder's, or null if there is none. Example: holder 3 with waiters 5 and 1 gives the
     * thread name of the waiter at 1.
     */
    public final String getLockOwner(@NotNull Repository3 repository) {
        File workdir = repository.getDirectory();
        synchronized(this.locks) {
            LockState lockStateObj = (LockState)Assertions.assertNotNull(this.locks.get(workdir));
            Assertions.assertNotNull(lockStateObj.holder);
            synchronized(lockStateObj) {
                int holderPrio = lockStateObj.holder.priority;
                Iterator candidate = lockStateObj.waiters.iterator();

                while(candidate.hasNext()) {
                    LockRequest waiter = (LockRequest)candidate.next();
                    if(waiter.priority < holderPrio) {
                        return waiter.threadName;
                    }
                }

                return null;
            }
        }
    }

    public final void logOpenRepositories() {
        Logger2 log = LoggerFactory.getLogger("norterex.repositoryPool");
        synchronized(this) {
            if(this.openTraces.isEmpty()) {
                log.info("There are no repositories open.");
            } else {
                List traceKeys = new ArrayList(this.openTraces.keySet());
                // Sorted with RepositoryPathComparator, and each line is logged with the trace
                // captured when that repository was acquired.
                Collections.sort(traceKeys, new RepositoryPathComparator(this));
                log.info("The following " + traceKeys.size() + " repositories are open:");
                Iterator it = traceKeys.iterator();

                while(it.hasNext()) {
                    Repository3 repository = (Repository3)it.next();
                    log.info(" " + repository.getDirectory().getAbsolutePath(), (Throwable)this.openTraces.get(repository));
                }

            }
        }
    }

    public final void closeAll() {
        synchronized(this) {
            // Iterate over a copy, because close() removes the entry from openTraces.
            Iterator it = new ArrayList(this.openTraces.keySet()).iterator();

            while(it.hasNext()) {
                Repository3 repository = (Repository3)it.next();
                this.close(repository);
            }

            this.openTraces.clear();
            synchronized(this.locks) {
                // Keep lock states that still have a holder or waiting threads.
                for(Iterator stateIt = this.locks.values().iterator(); stateIt.hasNext(); ) {
                    LockState state = (LockState)stateIt.next();
                    synchronized(state) {
                        if(state.holder == null && state.waiters.isEmpty()) {
                            stateIt.remove();
                        }
                    }
                }
            }
        }
    }
}
