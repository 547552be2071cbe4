/*
 * An IOException that also carries a numeric status code given by its thrower.
 */
package norterex;

import java.io.IOException;

public class ApiException2 extends IOException {
	private final int statusCode;

	public ApiException2(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
