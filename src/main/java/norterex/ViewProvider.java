/*
 * Supplies a single untyped value; callers must cast the Object that get returns.
 */
package norterex;

public interface ViewProvider {
    Object get();
}
