/*
 * Declares no methods; it serves as the common type of ssh sessions.
 */
package com.miratra.dvcs.transport.ssh;

public interface SshSession {
}
