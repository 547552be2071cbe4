/*
 * Maps a named FilterTarget to a resulting target; IDENTITY holds a shared default instance.
 */
package norterex;

public interface ObjectFilter {

  static final ObjectFilter IDENTITY = new IdentityObjectFilter();

  FilterTarget apply(String name, FilterTarget target);
}
