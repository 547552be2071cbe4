/*
 * A marker type for loaded content that declares no methods.
 */
package norterex;

public interface LoadedContent {
}
