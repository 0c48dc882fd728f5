/*
 * Compile-time debug switch, fixed to true.
 */
package com.syreto.myremotecontrol;

public final class DebugConfig {
	public static final boolean DEBUG = true;
}
