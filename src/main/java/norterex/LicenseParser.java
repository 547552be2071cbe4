/*
 * Reads a whole license file, splits off its final Signature line and checks an RSA signature over
 * everything before it. It then parses the signed lines as key=value entries into a
 * LicenseDocument. Verification happens before any parsing, so content that fails the check is
 * never turned into entries. A missing public key, bad Base64 or a wrong signature all end in a
 * LicenseException.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LicenseParser {

    private static final String SIGNATURE_KEY = "Signature";

    /**
     * The RSA modulus and exponent; their toString output is parsed as a BigInteger in verify.
     */
    private final Version modulus;
    private final Version exponent;
    /**
     * Selects SHA256withRSA when true and SHA1withRSA when false.
     */
    private final boolean sha256;

    LicenseParser(@Nullable Version modulus, @Nullable Version exponent, boolean sha256) {
        this.modulus = modulus;
        this.exponent = exponent;
        this.sha256 = sha256;
    }

    @NotNull
    public LicenseDocument parse(@NotNull InputStream in) throws IOException, LicenseException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        // Copies the stream until read returns -1; the stream is not closed here.
        for (int count = in.read(buffer); count >= 0; count = in.read(buffer)) {
            out.write(buffer, 0, count);
        }
        // CRLF is normalised before splitting, so the signed bytes are the LF form of the file.
        final String text = new String(out.toByteArray(), StandardCharsets.UTF_8).replace("\r\n", "\n");

        final int signatureStart = text.lastIndexOf(SIGNATURE_KEY + "=");
        // The last "Signature=" counts, and it must start the text or a line:
        // "User=a\nSignature=x" is accepted, while "XSignature=x" alone is rejected.
        if (signatureStart < 0 || (signatureStart > 0 && text.charAt(signatureStart - 1) != '\n')) {
            throw new LicenseException("The license file is not signed.");
        }
        // The signed part runs up to and including the newline before the signature line.
        final String signedText = text.substring(0, signatureStart);
        // Everything after the '=' to the end of the text, trimmed, is taken as the Base64
        // signature.
        final String signature = text.substring(signatureStart + SIGNATURE_KEY.length() + 1).trim();
        verify(signedText.getBytes(StandardCharsets.UTF_8), signature);

        final Map<String, String> values = new LinkedHashMap<>();
        for (final String line : signedText.split("\n")) {
            final int index = line.indexOf('=');
            // Blank lines and lines starting with '#' are skipped, even though the '=' position is
            // computed before this check.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // A line with no '=' or with an empty key before it makes the whole file invalid.
            if (index <= 0) {
                throw new LicenseException();
            }
            // Keys and values are trimmed; a repeated key keeps its first position but takes the
            // later value.
            values.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
        }
        // The origin is always the default license file name, not where the stream came from.
        return new LicenseDocument(values, new File(LicenseTexts2.fileName()));
    }

    private void verify(@NotNull byte[] content, @NotNull String signature) throws LicenseException {
        // Without both key parts no file can pass.
        if (modulus == null || exponent == null) {
            throw new LicenseException("The license file can't be verified.");
        }
        try {
            final PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(modulus.toString()), new BigInteger(exponent.toString())));
            final Signature verifier = Signature.getInstance(sha256 ? "SHA256withRSA" : "SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(content);
            if (!verifier.verify(Base64.getDecoder().decode(signature))) {
                throw new LicenseException("The license file's signature is invalid.");
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new LicenseException("The license file's signature is invalid.");
        }
    }
}
