/*
 * Abstract action base whose label is always "Copy".
 */
package norterex;

abstract class CopierHelper extends ContentComponent {
    protected CopierHelper() {
        super("Copy");
    }
}
