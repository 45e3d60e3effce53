// Stand-in for Forge 47's eventbus EventBus (host API, not rebuilt): listeners by event type, called in registration order.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    // A Class: its static @SubscribeEvent methods; any other object: its instance ones. Each takes one event.
    // Methods of one class register in name order (reflection gives no source order).
    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        List<Method> found = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            Method[] methods = c.getDeclaredMethods();
            Arrays.sort(methods, Comparator.comparing(Method::getName));
            for (Method method : methods) {
                if (!method.isAnnotationPresent(SubscribeEvent.class)
                        || Modifier.isStatic(method.getModifiers()) != isClass) {
                    continue;
                }
                String key = method.getName() + Arrays.toString(method.getParameterTypes());
                if (seen.contains(key)) {
                    continue; // overridden in a subclass, already found
                }
                seen.add(key);
                found.add(method);
            }
        }
        for (Method method : found) {
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but takes "
                        + parameters.length + " arguments; it must take exactly one argument that is an Event subtype");
            }
            method.setAccessible(true);
            Object instance = isClass ? null : target;
            this.listeners.add(new Listener(parameters[0].asSubclass(Event.class), event -> invoke(method, instance, event)));
        }
    }

    // The event type is the consumer's type argument, found by typetools from the lambda or method reference.
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalStateException("Failed to resolve the event type of listener " + consumer);
        }
        this.listeners.add(new Listener(type.asSubclass(Event.class), event -> consumer.accept((T) event)));
    }

    // Listeners of the event's class or one of its superclasses, in registration order; once the event is
    // cancelled the rest are skipped. True when the event ended cancelled.
    @Override
    public boolean post(Event event) {
        for (Listener listener : this.listeners) {
            if (event.isCanceled()) {
                break;
            }
            if (listener.type.isInstance(event)) {
                listener.handler.accept(event);
            }
        }
        return event.isCanceled();
    }

    private static void invoke(Method method, Object instance, Event event) {
        try {
            method.invoke(instance, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new RuntimeException(cause);
        }
    }

    private record Listener(Class<? extends Event> type, Consumer<Event> handler) {
    }
}
