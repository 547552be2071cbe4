/*
 * Takes a GraphCallback to compute, returning an Object result, and exposes a NodeCounter.
 */
package norterex;

public interface GraphContext {
	public Object compute(GraphCallback callback);

	public NodeCounter getCounter();
}
