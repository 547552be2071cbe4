/*
 * Holds the Detect moves choice, which the commit dialog reads when building and writes back in
 * saveSettings.
 */
package norterex;

public interface DetectMovesOption {
    public void setSelected(boolean selected);

    public boolean isSelected();
}
