/*
 * Three choices of marking content: none, by blocks, or by characters.
 */
package norterex;

public enum ContentMarker {
  NONE, BLOCKS, CHARACTERS
}
