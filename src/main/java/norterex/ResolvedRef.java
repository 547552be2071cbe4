/*
 * Marker interface that declares no methods; implementers share only this type.
 */
package norterex;

public interface ResolvedRef {
}
