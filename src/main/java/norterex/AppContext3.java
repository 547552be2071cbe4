/*
 * Gives access to the current session, project tree and content frame.
 */
package norterex;

import com.miratra.common.gui.ContentFrame;

public interface AppContext3 {
    Session getSession();

    ProjectTree getTree();

    ContentFrame getFrame();
}
