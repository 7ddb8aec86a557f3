/*
 * Loads the named class, checks it against the wanted plugin interface and calls its no-argument
 * constructor.
 */
package kd.scmc.ccm.business.plugin;

import kd.scmc.ccm.business.recalculate.IRecalculatePlugin;

/**
 * Makes a strategy's plugin: the Java class of that name, through its no-argument constructor.
 */
public class PluginFactory {

    public static ICreditPlugin getCreditPlugin(String pluginType, String pluginName) {
        return create(pluginName, ICreditPlugin.class);
    }

    public static IRecalculatePlugin getRecalculatePlugin(String pluginType, String pluginName) {
        return create(pluginName, IRecalculatePlugin.class);
    }

    private static <T> T create(String pluginName, Class<T> pluginClass) {
        try {
            // A class that does not implement the interface makes asSubclass throw
            // ClassCastException, which is not wrapped.
            return Class.forName(pluginName).asSubclass(pluginClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing class or constructor, or a failing constructor, comes back as
            // IllegalArgumentException carrying the class name.
            throw new IllegalArgumentException(pluginName, e);
        }
    }
}
