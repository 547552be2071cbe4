/*
 * Callbacks bracketing a ProgressRunner busy period: onStart when work begins, onEnd once idle.
 */
package norterex;

public interface ProgressListener5
{
  void onStart();
  void onEnd();
}
