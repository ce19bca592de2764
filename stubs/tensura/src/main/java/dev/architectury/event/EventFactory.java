// Stand-in for architectury's EventFactory: events whose listeners return an EventResult.
package dev.architectury.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventFactory {
    private EventFactory() {
    }

    /** The invoker asks each listener in turn; the first interrupting result ends the call. */
    public static <T> Event<T> createEventResult(Class<T> type) {
        List<T> listeners = new CopyOnWriteArrayList<>();
        T invoker = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            for (T listener : listeners) {
                EventResult result;
                try {
                    result = (EventResult) method.invoke(listener, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (result.interruptsFurtherEvaluation()) return result;
            }
            return EventResult.pass();
        }));
        return new Event<>(invoker, listeners);
    }
}
