// Stand-in for Fabric API's Event (and EventFactory.createArrayBacked): listeners in registration
// order behind one invoker that the factory builds over the live listener list.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import net.minecraft.class_2960;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public T invoker() {
        return invoker;
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    /** Phases are not ordered here: the code registers in one phase per event only. */
    public void register(class_2960 phase, T listener) {
        listeners.add(listener);
    }
}
