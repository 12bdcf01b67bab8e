/*
 * Wraps one Guava EventBus so each subscriber object is registered at most once and can be
 * checked.
 */
package com.quaviro.utils.eventbus;

import com.google.common.eventbus.EventBus;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * One app-wide Guava EventBus; subscribers use Guava's @Subscribe.
 */
public class EventBusEx {
    protected static final EventBusEx instance = new EventBusEx();

    protected EventBus eventBus = new EventBus();
    /**
     * An identity set, so subscribers that are equals() still count apart; synchronized for calls
     * from any thread.
     */
    protected Set<Object> subscribers = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    public static EventBusEx getInstance() {
        return instance;
    }

    public boolean isRegistered(Object subscriber) {
        return subscribers.contains(subscriber);
    }

    public void registerEventBus(Object subscriber) {
        // add and remove return false on a repeat, so Guava never sees a duplicate register or an
        // unregister of an unknown object, which throws.
        if (subscribers.add(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    public void unregisterEventBus(Object subscriber) {
        if (subscribers.remove(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        eventBus.post(event);
    }
}
