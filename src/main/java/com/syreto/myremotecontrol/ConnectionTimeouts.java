/*
 * Shared connection timeout of 5000 milliseconds.
 */
package com.syreto.myremotecontrol;

public class ConnectionTimeouts {
	public final static int TIMEOUT_MS = 5000;
}
