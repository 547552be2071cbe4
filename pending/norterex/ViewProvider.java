package norterex;

import com.miratra.shared.gui.ViewDescriptor;
import com.miratra.shared.gui.ViewPanel;

public interface ViewProvider {
    ViewPanel getPanel();

    ViewDescriptor getDescriptor();
}
