// Plain stand-in for Paper's plugin base class (the host program is not rebuilt).
package org.bukkit.plugin.java;

import java.util.logging.Logger;

public abstract class JavaPlugin {
    private final Logger logger = Logger.getLogger(getClass().getSimpleName());

    public Logger getLogger() {
        return logger;
    }

    public void onEnable() {}

    public void onDisable() {}
}
