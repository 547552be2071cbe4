package norterex;

import org.jetbrains.annotations.NotNull;

/** An action on the state of a view: enabled while the state is accepted. */
public abstract class ChangeHandler extends ContentComponent {
    @NotNull
    private final Entry state;

    protected ChangeHandler(@NotNull Entry state) {
        this.state = state;
    }

    protected boolean accepts(Entry entry) {
        return entry != null;
    }

    protected boolean accepts(Object o) {
        return o instanceof Entry && accepts((Entry)o);
    }

    protected abstract void handle(Object o);

    @Override
    public boolean isEnabled() {
        return accepts(state);
    }

    @Override
    protected void execute() {
        if (accepts(state)) {
            handle(state);
        }
    }
}
