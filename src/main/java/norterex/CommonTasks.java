/*
 * Holds one shared task whose close callback ignores every result.
 */
package norterex;

final class CommonTasks {

    public static final AbstractTask NONE = new AbstractTask() {
        @Override
        public void onClosed(int result) {
        }
    };

    private CommonTasks() {
    }
}
