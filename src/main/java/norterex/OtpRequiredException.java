/*
 * An IOException subtype that adds no fields or messages, so callers can tell it apart by its
 * type.
 */
package norterex;

import java.io.IOException;

class OtpRequiredException extends IOException {
}
