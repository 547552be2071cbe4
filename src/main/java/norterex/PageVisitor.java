/*
 * Callback for paged results: it gives a page limit and handles each item.
 */
package norterex;

import java.io.IOException;

import org.json.simple.JSONObject;

public interface PageVisitor {
	int getMaxPages();
	void accept(JSONObject item) throws IOException;
}
