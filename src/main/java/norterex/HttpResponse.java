/*
 * Pairs a response body of any type with its header map.
 */
package norterex;

import java.util.Map;

class HttpResponse {

	final Object body;
	final Map headers;

	HttpResponse(Object body, Map headers) {
		super();

		this.body = body;
		this.headers = headers;
	}
}
