/*
 * Routes SSH library debug output to a logger named for the trilead SSH component, created lazily
 * on the first message.
 */
package norterex;

import com.trilead.ssh2.DebugLogger;

class TrileadLogger implements DebugLogger {
    private Logger2 logger;
    final NorteRexLauncher owner;

    TrileadLogger(NorteRexLauncher norteRexLauncher) {
        this.owner = norteRexLauncher;
    }

    public void log(int level, String className, String message) {
        Logger2 currentLogger;
        // The lock guards only the lazy creation, so concurrent first calls share one logger; the
        // logging itself runs outside the lock.
        synchronized (this) {
            if (this.logger == null) {
                this.logger = LoggerFactory.getLogger("norterex.ssh.trilead");
            }
            currentLogger = this.logger;
        }
        // Levels up to 10 go to debug and higher levels to info; for example, level 5 logs as
        // debug and level 50 as info.
        if (level <= 10) {
            currentLogger.debug(className + ": " + message);
        } else {
            currentLogger.info(className + ": " + message);
        }
    }
}
