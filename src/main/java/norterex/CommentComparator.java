/*
 * Orders CommentNode2 values for CommentIndex: by diff position first, then by comment id.
 */
package norterex;

import java.util.Comparator;

class CommentComparator implements Comparator {
  
  public int compare( Object left0, Object right0 ) {
    CommentNode2 left = (CommentNode2)left0;
    CommentNode2 right = (CommentNode2)right0;
    return compareComments( left, right );
  }
  
  public int compareComments( CommentNode2 left, CommentNode2 right ) {
    int n = Objects.compare( left.getPosition(), right.getPosition() );
    if( n != 0 )
      return n;
    // Equal positions leave the order to the ids, so only nodes with both position and id equal
    // compare as 0.
    n = Objects.compare( left.getComment().getId(), right.getComment().getId() );
    return n;
  }
  
  final CommentIndex owner;
  
  CommentComparator( CommentIndex owner ) {
    super();
    this.owner = owner;
  }
}
