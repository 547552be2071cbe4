package norterex;

/** A filter of the commits a commit list shows. */
public interface ViewFilter {
    String getName();

    String getDescription();
}
