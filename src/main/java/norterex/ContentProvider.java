/*
 * Locator that also hands out a content model and the source that content comes from.
 */
package norterex;

public interface ContentProvider extends Locator {

	ContentModel getContent();

	ContentSource getContentSource();
}
