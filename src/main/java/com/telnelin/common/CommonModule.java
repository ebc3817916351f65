/*
 * Holds the module name; CommonConfig uses this class as its component-scan base package anchor.
 */
package com.telnelin.common;

public final class CommonModule {
    public static final String NAME = "common";
    private CommonModule() {}
}
