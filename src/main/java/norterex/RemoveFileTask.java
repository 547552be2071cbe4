/*
 * Removes one file from the working repository's root paths. If the owner reports the tracked file
 * as removable, the task first passes the file to the owner's callback. It then saves a copy of
 * the root path list without the file, and calls the owner's projectList filter with an empty set.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RemoveFileTask
        extends AbstractTask {

    final TrackedFile project;
    final File file;
    final RootPathsHolder projectList;
    final AbstractProjectAction owner;

    RemoveFileTask(AbstractProjectAction owner, TrackedFile project, File file, RootPathsHolder projectList) {
        super();
        this.owner = owner;
        this.project = project;
        this.file = file;
        this.projectList = projectList;
    }

    @Override
    protected void run() {
        if (this.owner.isRemovable(this.project)) {
            this.owner.callback.setFile(this.file);
        }
        // The paths are copied into a new list so the holder's current PathList is not edited in
        // place. remove drops only the first equal entry and changes nothing if the file is
        // absent.
        List list = new ArrayList(this.projectList.getRootPaths().getPaths());
        list.remove(this.file);
        this.projectList.setRootPaths(new PathList(list));
        this.owner.projectList.filter(Collections.emptySet());
    }
}
