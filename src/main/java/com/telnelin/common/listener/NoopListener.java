/*
 * Empty, non-instantiable placeholder in the listener package with no behaviour.
 */
package com.telnelin.common.listener;

public final class NoopListener { private NoopListener() {} }
