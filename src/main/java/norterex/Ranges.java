package norterex;

public final class Ranges {
  private Ranges() {
  }

  /** Whether min <= value < max. */
  public static boolean contains(long min, long value, long max) {
    return min <= value && value < max;
  }

  /** Whether min <= value <= max. */
  public static boolean isBetween(long min, long value, long max) {
    return min <= value && value <= max;
  }

  /** Whether min <= value <= max. */
  public static boolean isInRange(long min, long value, long max) {
    return isBetween(min, value, max);
  }

  public static int clamp(int min, int value, int max) {
    return Math.max(min, Math.min(value, max));
  }
}
