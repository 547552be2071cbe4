/*
 * Notifies a selection model's listeners, with that model as the source; fireChanged schedules it
 * on the UI thread.
 */
package norterex;

class FireChangedTask implements Runnable {

  final SelectionModel arg;

  FireChangedTask(SelectionModel arg0) {
    this.arg = arg0;
  }

  @Override
  public void run() {
    arg.listeners.notifyListeners(arg);
  }
}
