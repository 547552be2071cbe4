/*
 * Class with no members and no behavior of its own.
 */
package norterex;

class EmptyHolder
{
}
