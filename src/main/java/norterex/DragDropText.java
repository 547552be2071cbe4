/*
 * Supplies the fixed title "Drag & Drop".
 */
package norterex;

public class DragDropText {
    public static String getTitle() {
        return "Drag & Drop";
    }
}
