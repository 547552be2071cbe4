/*
 * A fixed set of four merge index stages numbered 0 to 3. The private constructor keeps these the
 * only instances, so they can be compared by identity.
 */
package norterex;

public class MergeStage {
  public static final MergeStage FULLY_MERGED = new MergeStage(0, "fully merged");
  public static final MergeStage BASE = new MergeStage(1, "base");
  public static final MergeStage OURS = new MergeStage(2, "ours");
  public static final MergeStage THEIRS = new MergeStage(3, "theirs");

  private final int number;
  private final String label;

  private MergeStage(int number, String label) {
    this.number = number;
    this.label = label;
  }

  /**
   * Gives text such as [Stage ours: 2].
   */
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("[Stage ");
    builder.append(this.label);
    builder.append(": ");
    builder.append(this.number);
    builder.append("]");
    return builder.toString();
  }

  public int getNumber() {
    return this.number;
  }

  public String getLabel() {
    return this.label;
  }
}
