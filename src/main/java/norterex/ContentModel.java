package norterex;

/** The content a content provider holds. */
public interface ContentModel {
}
