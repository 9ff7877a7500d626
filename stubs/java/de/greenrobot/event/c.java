/* Stand-in for the event bus body (obfuscated name c; EventBus is its subclass under the plain
 * name): registered objects receive each posted event through their public onEvent(T) methods
 * whose parameter type accepts the event, on the posting thread. */
package de.greenrobot.event;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** An event bus; thread-safe. */
public class c {

    private static final String TAG = "EventBus";

    private static final c DEFAULT = new EventBus();

    private static final Map<Class<?>, List<Method>> HANDLERS = new ConcurrentHashMap<>();

    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    c() {
    }

    /** The default bus. */
    public static c a() {
        return DEFAULT;
    }

    /** Registers a subscriber; registering it again changes nothing. */
    public void a(Object subscriber) {
        if (subscriber == null) {
            throw new IllegalArgumentException("subscriber is null");
        }
        synchronized (subscribers) {
            if (!containsSame(subscriber)) {
                subscribers.add(subscriber);
            }
        }
    }

    /** Unregisters a subscriber. */
    public void b(Object subscriber) {
        synchronized (subscribers) {
            for (Object registered : subscribers) {
                if (registered == subscriber) {
                    subscribers.remove(registered);
                    return;
                }
            }
        }
    }

    /** Posts an event to every registered subscriber that has an onEvent method for it. */
    public void c(Object event) {
        if (event == null) {
            throw new IllegalArgumentException("event is null");
        }
        for (Object subscriber : subscribers) {
            for (Method method : handlers(subscriber.getClass())) {
                if (method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (InvocationTargetException e) {
                        Log.e(TAG, "Subscriber " + subscriber.getClass().getName()
                                + " failed on " + event.getClass().getName(), e.getCause());
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, "Cannot call " + method, e);
                    }
                }
            }
        }
    }

    private boolean containsSame(Object subscriber) {
        for (Object registered : subscribers) {
            if (registered == subscriber) {
                return true;
            }
        }
        return false;
    }

    /** The public one-argument onEvent methods of a class. */
    private static List<Method> handlers(Class<?> type) {
        List<Method> methods = HANDLERS.get(type);
        if (methods == null) {
            methods = new ArrayList<>();
            for (Method method : type.getMethods()) {
                if (method.getName().equals("onEvent") && method.getParameterTypes().length == 1
                        && !Modifier.isStatic(method.getModifiers()) && !method.isBridge()) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
            HANDLERS.put(type, methods);
        }
        return methods;
    }
}
