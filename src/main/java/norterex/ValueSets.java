/*
 * Set helpers. toSet collects the keys of a Subscription collection, so duplicate keys collapse to
 * one entry and an empty input gives an empty set; any element that is not a Subscription throws
 * ClassCastException.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ValueSets {

	public static Set toSet(Collection subscriptions) {
		if (subscriptions == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		Set result = new HashSet();
		for (Iterator I = subscriptions.iterator(); I.hasNext(); ) {
			Subscription subscription = (Subscription) I.next();
			result.add(subscription.getKey());
		}

		if (result == null) throw new IllegalStateException("@NotNull method must not return null");
		return result;
	}
}
