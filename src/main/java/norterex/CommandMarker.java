/*
 * Declares an empty class with no members or behaviour.
 */
package norterex;

class CommandMarker
{
}
