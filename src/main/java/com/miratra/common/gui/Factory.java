/*
 * Creates a non-null result of type R from a non-null argument of type A.
 */
package com.miratra.common.gui;

import org.jetbrains.annotations.NotNull;

public interface Factory<A, R> {
	@NotNull R create(@NotNull A argument);
}
