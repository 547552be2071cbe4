/*
 * Hands out consecutive icon indices when the class is initialized; each constant takes the
 * counter's current value and then increments it.
 */
package norterex;

public final class IconIndex {
  /**
   * Static fields initialize in textual order and counter starts at 0, so INDEX_FIRST is 0,
   * INDEX_FIFTEENTH is 14, and reordering the lines renumbers the indices.
   */
  private static int counter;

  public static final int INDEX_FIRST = counter++;
  public static final int INDEX_SECOND = counter++;
  public static final int INDEX_THIRD = counter++;
  public static final int INDEX_FOURTH = counter++;
  public static final int INDEX_FIFTH = counter++;
  public static final int INDEX_SIXTH = counter++;
  public static final int INDEX_SEVENTH = counter++;
  public static final int INDEX_EIGHTH = counter++;
  public static final int INDEX_NINTH = counter++;
  public static final int INDEX_TENTH = counter++;
  public static final int INDEX_ELEVENTH = counter++;
  public static final int INDEX_TWELFTH = counter++;
  public static final int INDEX_THIRTEENTH = counter++;
  public static final int INDEX_FOURTEENTH = counter++;
  public static final int INDEX_FIFTEENTH = counter++;

  /**
   * Read after all fifteen increments, so it equals 15, the number of indices.
   */
  public static final int COUNT = counter;
}
