package norterex;

/** What an object id of a {@link TypedObjectId} names: a whole changeset or a single file revision. */
public enum RevisionType {
  CHANGESET,
  FILE;

  public boolean isChangeset() {
    return this == CHANGESET;
  }

  public boolean isFull() {
    return this == CHANGESET;
  }
}
