/*
 * Range of long values with an inclusive or exclusive boundary at each end, plus a separate limit.
 * A negative start, end or limit means unbounded and is stored as Long.MAX_VALUE. Start may exceed
 * end; contains and overlaps then treat the interval as the same range with its ends swapped.
 */
package norterex;

public class Interval {
  private FilterMode startBoundary;
  private FilterMode endBoundary;
  private long start, end, limit;

  public Interval(long start, FilterMode startBoundary, long end, FilterMode endBoundary, long limit) {
    // Negative values become Long.MAX_VALUE, so -1 for end yields an interval open to the top.
    this.start = (start < 0) ? Long.MAX_VALUE : start;
    this.end = (end < 0) ? Long.MAX_VALUE : end;
    this.startBoundary = startBoundary;
    this.endBoundary = endBoundary;
    this.limit = (limit < 0) ? Long.MAX_VALUE : limit;
  }

  public long getLimit() {
    return limit;
  }

  public long getEnd() {
    return end;
  }

  public FilterMode getEndBoundary() {
    return endBoundary;
  }

  public long getStart() {
    return start;
  }

  public FilterMode getStartBoundary() {
    return startBoundary;
  }

  public boolean isReversed() {
    return getEnd() < getStart();
  }

  /**
   * Picks the larger value and its boundary as the upper end and the smaller as the lower end. For
   * example, with start 5 EXCLUDING and end 10 INCLUDING, 5 is rejected, 7 and 10 are accepted;
   * start 10 and end 5 give the same results with the boundaries swapped.
   */
  public boolean contains(long test) {
    boolean equal = (getEnd() > getStart());
    long bottom = equal ? getEnd() : getStart();
    long top = equal ? getStart() : getEnd();
    FilterMode topBoundary = equal ? getEndBoundary() : getStartBoundary();
    FilterMode bottomBoundary = equal ? getStartBoundary() : getEndBoundary();

    // Rejects values above the upper end, or equal to it when that end is exclusive; the next
    // branch does the same below the lower end.
    if (test > bottom || (test == bottom && topBoundary == FilterMode.EXCLUDING)) {
      return false;
    }
    else if (test < top || (test == top && bottomBoundary == FilterMode.EXCLUDING)) {
      return false;
    }

    return true;
  }

  public String toString() {
    return (getStartBoundary() == FilterMode.EXCLUDING ? "(" : "[")
            + getStart() + ":" + getEnd()
            + (getEndBoundary() == FilterMode.EXCLUDING ? ")" : "]");
  }

  /**
   * Overlap holds if either interval contains an endpoint of the other; null never overlaps.
   */
  public boolean overlaps(Interval interval) {
    return (interval != null
            && (contains(interval.getStart()) || contains(interval.getEnd())
            || interval.contains(getStart()) || interval.contains(getEnd())));
  }
}
