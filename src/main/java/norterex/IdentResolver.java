/*
 * Declares a single operation that maps a RefName to a ResolvedRef.
 */
package norterex;

public interface IdentResolver {
	ResolvedRef resolve(RefName e);
}
