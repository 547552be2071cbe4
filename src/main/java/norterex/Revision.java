package norterex;

/** Something that belongs to a revision of a repository file (e.g. the encoding of its content). */
public interface Revision {
}
