/*
 * Empty, non-instantiable placeholder in the job package with no behaviour.
 */
package com.telnelin.common.job;

public final class NoopJob { private NoopJob() {} }
