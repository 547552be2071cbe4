/*
 * A thread's request for a lock at a given priority; toString prints, for example, 5(main).
 */
package norterex;

class LockRequest {
    final String threadName;
    final int priority;

    LockRequest(String threadName, int priority) {
        this.threadName = threadName;
        this.priority = priority;
    }

    public String toString() {
        return this.priority + "(" + this.threadName + ")";
    }
}
