/*
 * Two values, ours and theirs, that pick a side of a conflict.
 */
package norterex;

public enum ConflictSide {

  ours,
  theirs;

}
