// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.core;

import java.util.Arrays;

public final class Nodeid {
	public static final Nodeid NULL = new Nodeid(new byte[20]);
	private final byte[] binary;

	private Nodeid(byte[] binary) {
		this.binary = binary;
	}

	public static Nodeid fromAscii(String hex) {
		if (hex.length() != 40) {
			throw new IllegalArgumentException("Not a 40-digit revision: " + hex);
		}
		byte[] b = new byte[20];
		for (int i = 0; i < 20; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return Arrays.equals(b, NULL.binary) ? NULL : new Nodeid(b);
	}

	public static Nodeid fromBinary(byte[] data, int offset) {
		return fromAscii(toHex(Arrays.copyOfRange(data, offset, offset + 20)));
	}

	public boolean isNull() {
		return Arrays.equals(binary, NULL.binary);
	}

	public boolean equals(Object o) {
		return o instanceof Nodeid && Arrays.equals(binary, ((Nodeid) o).binary);
	}

	public int hashCode() {
		return Arrays.hashCode(binary);
	}

	public String toString() {
		return toHex(binary);
	}

	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder(40);
		for (byte x : b) {
			sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
		}
		return sb.toString();
	}
}
