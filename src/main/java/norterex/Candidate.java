package norterex;

/** What a filtered action is applied to; an ignored candidate is only accepted by filters that include ignored ones. */
public interface Candidate {

  boolean isIgnored();
}
