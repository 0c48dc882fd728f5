/*
 * EventManager hands each finished JSON event string to this one-method sink.
 */
package com.syreto.event;

public interface MessageSink {
	void send(final String blob);
}
