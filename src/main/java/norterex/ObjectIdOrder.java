/*
 * Holds a comparator that orders ObjectId2 values by their getValue result.
 */
package norterex;

import java.util.Comparator;

public final class ObjectIdOrder {
	public static final Comparator<ObjectId2> COMPARATOR = Comparator.comparing(ObjectId2::getValue);

	private ObjectIdOrder() {
	}
}
