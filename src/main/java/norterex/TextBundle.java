/*
 * Has no members beyond a protected constructor.
 */
package norterex;

public class TextBundle {

    protected TextBundle() {
    }
}
