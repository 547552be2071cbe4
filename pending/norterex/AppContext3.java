package norterex;

import com.miratra.common.gui.ContentFrame;

public interface AppContext3 {
    Session getSession();

    TreeComponent getTree();

    ContentFrame getFrame();
}
