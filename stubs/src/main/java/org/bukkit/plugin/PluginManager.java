// Stand-in for Paper's PluginManager: finds @EventHandler methods and calls them by priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private record Handler(Listener listener, Method method, EventHandler annotation) {
    }

    private final List<Handler> handlers = new ArrayList<>();
    /** PlaceholderAPI counts as installed on the stand-in server. */
    private final Set<String> enabled = new HashSet<>(Set.of("PlaceholderAPI"));

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
    }

    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)
                    || (handler.annotation().ignoreCancelled() && event.isCancelled())) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException ex) {
                // A failing listener stops the event here; Paper logs the error and still calls
                // the remaining listeners.
                throw new IllegalStateException("A listener failed on " + event.getClass().getSimpleName(), ex.getCause());
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    public void enablePlugin(Plugin plugin) {
        // Only records the name; Paper's enablePlugin also runs the plug-in's onEnable.
        enabled.add(plugin.getDescription().getName());
    }

    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    public void clear() {
        handlers.clear();
        enabled.retainAll(Set.of("PlaceholderAPI"));
    }
}
