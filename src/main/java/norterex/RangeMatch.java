package norterex;

// a range of lines in one text and the corresponding range in another; the ends are inclusive
public final class RangeMatch {
  private final int leftStart;
  private final int leftEnd;
  private final int rightStart;
  private final int rightEnd;

  public RangeMatch(int leftStart, int leftEnd, int rightStart, int rightEnd) {
    this.leftStart = leftStart;
    this.leftEnd = leftEnd;
    this.rightStart = rightStart;
    this.rightEnd = rightEnd;
  }

  public int getLeftStart() {
    return leftStart;
  }

  public int getLeftEnd() {
    return leftEnd;
  }

  public int getRightStart() {
    return rightStart;
  }

  public int getRightEnd() {
    return rightEnd;
  }

  public String toString() {
    return leftStart + "-" + leftEnd + "=" + rightStart + "-" + rightEnd;
  }
}
