/*
 * Turns strings into candidate byte forms and decodes bytes into text through a chain of
 * fallbacks. decodeWithFallback first tries strict UTF-8. Depending on the flag, it then tries
 * either the strict platform charset or lenient UTF-8, and finally renders the bytes by hand.
 */
package norterex;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

import org.eclipse.jgit.lib.Constants;

public class TextEncoding {
  public static byte[][] encodeVariants(String string) {
    try {
      // Every Java platform must support UTF-8, so the catch below is not expected to run.
      byte[] utf8 = string.getBytes("UTF-8");

      // the platform encoding comes first if it gives other bytes than UTF-8
      if (Platform.hasNativeEncoding()) {
        byte[] normal = string.getBytes();
        // When the platform bytes equal the UTF-8 bytes, only one variant is returned; otherwise
        // the platform form is listed first.
        if (!Objects.equalValues(utf8, normal)) {
          return new byte[][]{normal, utf8};
        }
      }
      return new byte[][]{utf8};
    }
    catch (UnsupportedEncodingException e) {
      throw new InternalError(e.getMessage());
    }
  }

  public static String decodeWithFallback(byte[] content, boolean withJApanese) {
    try {
      // Strict decoding makes invalid UTF-8 throw rather than insert replacement characters
      // silently.
      CharsetDecoder decoder = Constants.CHARSET.newDecoder();
      decoder.onMalformedInput(CodingErrorAction.REPORT);
      decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
      return decoder.decode(ByteBuffer.wrap(content)).toString();
    }
    catch (CharacterCodingException e) {
      try {
        // With the flag set, the platform default charset gets a strict try. Without it, UTF-8 is
        // decoded again in replace mode, which turns bad bytes into replacement characters instead
        // of throwing.
        if (withJApanese) {
          CharsetDecoder decoder = Charset.defaultCharset().newDecoder();
          decoder.onMalformedInput(CodingErrorAction.REPORT);
          decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
          return decoder.decode(ByteBuffer.wrap(content)).toString();
        }
        else {
          CharsetDecoder decoder = Constants.CHARSET.newDecoder();
          decoder.onMalformedInput(CodingErrorAction.REPLACE);
          decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
          return decoder.decode(ByteBuffer.wrap(content)).toString();
        }
      }
      catch (CharacterCodingException e2) {
        // last resort: ASCII bytes as they are, all others as a quoted number
        StringBuilder r = new StringBuilder();
        // Reached when the strict platform-charset decode also fails; non-negative bytes are kept
        // as chars.
        for (byte b : content) {
          if (b >= 0) {
            r.append((char)b);
          }
          else {
            r.append("\"" + (256 - b));
          }
        }

        return r.toString();
      }
    }
  }
}
