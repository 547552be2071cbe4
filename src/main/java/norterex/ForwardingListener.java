/*
 * Copies a selected Url's string form into a TextSink, then tells the sink that its text changed.
 */
package norterex;

final class ForwardingListener implements UrlListener {

	final TextSink sink;

	ForwardingListener(final TextSink sink) {
		this.sink = sink;
	}

	public void onEvent(final Url selected) {
		sink.setText(selected.toString());
		sink.notifyChanged();
	}

}
