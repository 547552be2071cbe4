/*
 * An hg4j SessionContext subclass that adds no members.
 */
package norterex;

import org.tmatesoft.hg.core.SessionContext;

public class HgSessionContext extends SessionContext {
}
