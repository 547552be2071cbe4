/*
 * Class with no fields or methods.
 */
package norterex;

class EmptyMarker {
}
