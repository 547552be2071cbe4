/*
 * Toggle action that, whenever setExpanded is called, selects or clears a ControlToggle around the
 * host's control for the configured key. It then relays out the host's container with the same
 * flag.
 */
package norterex;

import com.miratra.richtext.gui.ControlToggle;

public class FilterToggleAction extends ToggleAction {
    private final ViewKey config;
    private final ViewHost host;
    private ControlToggle toggle;

    public FilterToggleAction(boolean checked, ViewKey config, ViewHost host, ClientFactory executor) {
        super(executor, checked, host);
        if(config == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if(host == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if(executor == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            this.config = config;
            this.host = host;
        }
    }

    @Override
    protected void setExpanded(boolean expanded) {
        // Built on the first call rather than in the constructor, so the host's control is looked
        // up only when the toggle is first used; the same toggle is reused afterwards.
        if(this.toggle == null) {
            this.toggle = new ControlToggle(this.host.getControlFor(this.config));
        }

        this.toggle.setSelected(expanded);
        this.host.getContainer().relayout(expanded);
    }
}
