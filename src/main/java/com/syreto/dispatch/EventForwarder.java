/*
 * Serves as the MessageSink that StartThread hands to EventManager. Every event string it gets is
 * put on the core's event queue, so the sender returns without waiting for EventThread's
 * broadcast.
 */
package com.syreto.dispatch;

import com.syreto.event.MessageSink;

class EventForwarder implements MessageSink {
    private final String tag = MessageSink.class.getSimpleName();
    final MessageDispatchCore core;

    EventForwarder(MessageDispatchCore core) {
        this.core = core;
    }

    @Override
    public void send(String event) {
        try {
            // >======<b>添加到待处理列表中</b>======<
            core.enqueueEvent(event);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
