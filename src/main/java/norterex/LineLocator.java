/*
 * Binary-search key that matches line items on one line; the sign follows the item's line compared
 * with the target line.
 */
package norterex;

class LineLocator implements SearchKey {
  final int line;
  final LineDecorator owner;

  LineLocator(LineDecorator owner, int index) {
    this.owner = owner;
    line = index;
  }

  public int compareToLine(LineItem item) {
    return Objects.compare(item.getLine(), line);
  }

  @Override
  public int compare(Object obj) {
    return compareToLine((LineItem) obj);
  }
}
