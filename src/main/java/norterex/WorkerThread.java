/*
 * A thread that runs the session's shutdown when started, leaving the starting thread free while
 * shutdown proceeds.
 */
package norterex;

class WorkerThread extends Thread {
    final AppSession task;
    final NorteRexLauncher owner;

    WorkerThread(NorteRexLauncher owner, AppSession appModel) {
        super();
        this.owner = owner;
        this.task = appModel;
    }

    @Override
    public void run() {
        this.task.shutdown();
    }
}
