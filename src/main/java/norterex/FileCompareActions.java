package norterex;

/** The actions a file compare window offers in its bottom panel. */
public interface FileCompareActions {
}
