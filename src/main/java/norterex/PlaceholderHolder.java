/*
 * Empty class with no fields or methods.
 */
package norterex;

class PlaceholderHolder
{
}
