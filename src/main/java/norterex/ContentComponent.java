/*
 * Base for actions: it holds a label, description, keystroke and state flags, and most setters
 * notify the registered SettingListeners with a property name. onClick calls execute only while
 * isEnabled is true, so subclasses that override isEnabled also decide whether a click runs. By
 * default execute passes through a long chain of protected hooks that ends at an empty update. A
 * subclass can therefore override any link, and the chain runs from the start up to that link.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.KeyStroke;

public abstract class ContentComponent {

    private String text;
    private String description;
    private KeyStroke keyStroke;
    private boolean enabled = true;
    private boolean defaultAction;
    private boolean checkable;
    private boolean checked;
    private boolean visible = true;
    private ActionId actionId;
    private Object data;
    /**
     * A copy-on-write list lets a listener register further listeners while a notification is
     * running; that loop sees the list as it was when it started.
     */
    private final List<SettingListener> listeners = new CopyOnWriteArrayList<>();

    protected ContentComponent() {
        this("");
    }

    protected ContentComponent(@NotNull String text) {
        this.text = text;
    }

    @NotNull
    public String getText() {
        return text;
    }

    public void setText(@NotNull String text) {
        this.text = text;
        fireSettingChanged("Text");
    }

    public void setLabel(@NotNull String label) {
        setText(label);
    }

    @NotNull
    public String getTitle() {
        return getText();
    }

    public void setTitle(@NotNull String title) {
        setText(title);
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
        fireSettingChanged("ToolTip");
    }

    /**
     * Uses the description, or the text when there is none, followed by the keystroke in
     * parentheses when one is set.
     */
    @NotNull
    public String getTooltipText() {
        final String tooltip = description != null ? description : text;
        return keyStroke != null ? tooltip + " (" + keyStroke + ")" : tooltip;
    }

    @Nullable
    public KeyStroke getKeyStroke() {
        return keyStroke;
    }

    @Nullable
    public KeyStroke getShortcut() {
        return getKeyStroke();
    }

    public void setKeyStroke(@Nullable KeyStroke keyStroke) {
        this.keyStroke = keyStroke;
        fireSettingChanged("Keystroke");
    }

    @Nullable
    public ActionId getActionId() {
        return actionId;
    }

    public void setActionId(@Nullable ActionId actionId) {
        // Unlike most setters, this one and setCheckable notify no listeners.
        this.actionId = actionId;
    }

    public void setDefault() {
        setDefault(true);
    }

    public void setDefault(boolean defaultAction) {
        this.defaultAction = defaultAction;
        fireSettingChanged("Default");
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice.
     */
    public void addSettingListener(@NotNull SettingListener listener) {
        listeners.add(listener);
    }

    /**
     * Listeners are notified in registration order, on the calling thread.
     */
    protected final void fireSettingChanged(@NotNull String name) {
        for (final SettingListener listener : listeners) {
            listener.onSettingChanged(name);
        }
    }

    /**
     * Sends an "Enabled" notice without changing anything, so listeners read the current state
     * again.
     */
    public void setup() {
        fireSettingChanged("Enabled");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        fireSettingChanged("Enabled");
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        fireSettingChanged("Checked");
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        fireSettingChanged("Visible");
    }

    public void setData(@Nullable Object data) {
        this.data = data;
        fireSettingChanged("Data");
    }

    /**
     * The check goes through isEnabled, so a subclass override of it takes part in the decision.
     */
    public void onClick() {
        if (isEnabled()) {
            execute();
        }
    }

    /**
     * The source is ignored; this is the same as onClick.
     */
    public void perform(@Nullable Object source) {
        onClick();
    }

    /**
     * Each hook in this chain only calls the next one, down to update, so overriding execute or
     * any later hook replaces the rest of the chain.
     */
    protected void execute() {
        perform();
    }

    protected void perform() {
        run();
    }

    protected void run() {
        onAction();
    }

    protected void onAction() {
        doExecute();
    }

    protected void doExecute() {
        runAction();
    }

    protected void runAction() {
        onToggle();
    }

    protected void onToggle() {
        onSelected();
    }

    protected void onSelected() {
        toggleSetting();
    }

    protected void toggleSetting() {
        onElapsed();
    }

    protected void onElapsed() {
        update();
    }

    /**
     * The end of the chain; it does nothing unless a subclass overrides it.
     */
    protected void update() {
    }
}
