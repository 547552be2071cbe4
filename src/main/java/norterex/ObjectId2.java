/*
 * Object identifier whose name and string form default to getValue.
 */
package norterex;

public interface ObjectId2 {
    String getValue();

    default String getName() {
        return getValue();
    }

    default String asString() {
        return getValue();
    }
}
