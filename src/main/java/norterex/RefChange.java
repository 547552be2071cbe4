/*
 * Exposes a change's source and target RemoteLocation along with an applied flag.
 */
package norterex;

public interface RefChange {
	public RemoteLocation getFrom();
	public RemoteLocation getTo();
	public boolean isApplied();
}
