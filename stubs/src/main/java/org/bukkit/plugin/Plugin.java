// Stand-in for Paper's Plugin.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

/**
 * Only five of Paper's many Plugin methods.
 */
public interface Plugin {
    Server getServer();

    Logger getLogger();

    PluginDescriptionFile getDescription();

    File getDataFolder();

    void saveResource(String path, boolean replace);
}
