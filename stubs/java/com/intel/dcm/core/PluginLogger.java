// Stand-in for the host's plug-in API (the management console's; no registry serves it).
package com.intel.dcm.core;

import java.util.logging.Logger;

public class PluginLogger {
    public static void info(String message) {
        Logger.getLogger("plugin").info(message);
    }
}
