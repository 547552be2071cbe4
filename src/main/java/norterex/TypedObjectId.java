/*
 * Immutable pair of an object id and a revision type, both required non-null, with value equality
 * over the two fields.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class TypedObjectId {

    @NotNull
    private final ObjectId2 objectId;
    @NotNull
    private final RevisionType type;

    public TypedObjectId(@NotNull ObjectId2 objectId, @NotNull RevisionType type) {
        if (objectId == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (type == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        this.objectId = objectId;
        this.type = type;
    }

    public boolean equals(Object obj) {
        // Requires the exact class, so an instance of a subclass never equals a TypedObjectId.
        if (obj == null || obj.getClass() != TypedObjectId.class) {
            return false;
        }

        TypedObjectId other = (TypedObjectId) obj;

        // Both parts must match by equals; the same id with a different type is a different key.
        return objectId.equals(other.objectId) && type.equals(other.type);
    }

    public int hashCode() {
        // XOR of both field hashes keeps hashCode consistent with equals, since the same two
        // fields decide both.
        return objectId.hashCode() ^ type.hashCode();
    }

    public String toString() {
        // Formats as the type, then "@", then the id's toString.
        return type + "@" + objectId;
    }

    @NotNull
    public ObjectId2 getObjectId() {
        ObjectId2 objectId2 = objectId;
        if (objectId2 == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return objectId2;
    }

    @NotNull
    public RevisionType getType() {
        RevisionType filePath = type;
        if (filePath == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return filePath;
    }
}
