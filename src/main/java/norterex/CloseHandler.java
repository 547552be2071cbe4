/*
 * Forwards each close notification to the stored callback, passing no arguments along.
 */
package norterex;

class CloseHandler implements CloseListener {
	final Callback target;
	final CommitsPanel owner;

	CloseHandler(CommitsPanel owner, Callback target) {
		this.owner = owner;
		this.target = target;
	}

	public void close() {
		this.target.invoke();
	}
}
