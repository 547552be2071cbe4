/*
 * Singleton comparator that orders line items by line index and keeps a LineDecorator's item list
 * sorted.
 */
package norterex;

import java.util.Comparator;

public class LineIndexComparator implements Comparator {
  public static final LineIndexComparator INSTANCE = new LineIndexComparator();

  private LineIndexComparator() {}

  public int compareLines(LineItem a, LineItem b) {
    return Objects.compare(a.getLine(), b.getLine());
  }

  public int compare(Object o1, Object o2) {
    return compareLines((LineItem) o1, (LineItem) o2);
  }
}
