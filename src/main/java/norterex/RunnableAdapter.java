/*
 * Wraps a Runnable as a Task so that it can be added as a filter listener.
 */
package norterex;

final class RunnableAdapter implements Task {

  final Runnable r;

  RunnableAdapter(final Runnable r) {
    this.r = r;
  }

  @Override
  public void run() {
    r.run();
  }
}
