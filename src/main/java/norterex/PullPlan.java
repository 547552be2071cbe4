/*
 * Value holding a pull choice: the refs to fetch, whether to rebase, a nullable tracking override
 * and a merge flag.
 */
package norterex;

import java.util.Map;

public class PullPlan {
  public final Map refs;
  public final boolean rebase;
  public final Boolean tracking;
  public final boolean merge;

  PullPlan(Map refs, boolean rebase, Boolean tracking, boolean merge) {
    this.refs = refs;
    this.rebase = rebase;
    this.tracking = tracking;
    this.merge = merge;
  }
}
