/*
 * Lets a plain Runnable listen for loader changes, whichever loader changed; installStatusLabel
 * uses it.
 */
package norterex;

final class ListenerAdapter implements com.miratra.richtext.gui.ChangeListener<AbstractTreeLoader> {

  final Runnable r;

  ListenerAdapter(final Runnable r) {
    this.r = r;
  }

  @Override
  public void onChanged(AbstractTreeLoader arg0) {
    r.run();
  }
}
