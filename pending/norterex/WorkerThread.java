package norterex;

class WorkerThread extends Thread {
    final AppModel task;
    final NorteRexLauncher owner;

    WorkerThread(NorteRexLauncher owner, AppModel appModel) {
        super();
        this.owner = owner;
        this.task = appModel;
    }

    @Override
    public void run() {
        this.task.execute();
    }
}
