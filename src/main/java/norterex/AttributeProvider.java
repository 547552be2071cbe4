/*
 * An empty marker interface that declares no members.
 */
package norterex;

public interface AttributeProvider {
}
