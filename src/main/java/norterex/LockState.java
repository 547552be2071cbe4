/*
 * Lock bookkeeping: the list of waiting requests and the request that holds the lock.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

class LockState {
    final List waiters;
    LockRequest holder;

    LockState() {
        this.waiters = new ArrayList();
    }
}
