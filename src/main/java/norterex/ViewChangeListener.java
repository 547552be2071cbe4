/*
 * Callback told, without arguments, that a view changed.
 */
package norterex;

interface ViewChangeListener {

	void onViewChanged();
}
