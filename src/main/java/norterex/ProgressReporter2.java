/*
 * Forwards library progress to a FailureHandler as (done, total) pairs; e.g. start(10), worked(3),
 * worked(2) report 0/1, 3/10 and 5/10, and done reports 1/1.
 */
package norterex;

import org.tmatesoft.hg.util.ProgressSupport;

public class ProgressReporter2 implements ProgressSupport {
   public ProgressReporter2 ( FailureHandler callbacks ) {
      listener = callbacks;
   }

   private int total;
   private int worked;
   private final FailureHandler listener;

   public void start ( int totalUnits ) {
      total = totalUnits;
      listener.setProgress ( 0L, 1L );
   }

   public void worked ( int workUnits ) {
      worked += workUnits;
      listener.setProgress ( worked, total );
   }

   public void done() {
      listener.setProgress ( 1L, 1L );
   }
}
