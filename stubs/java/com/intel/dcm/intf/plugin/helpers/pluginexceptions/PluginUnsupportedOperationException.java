// Stand-in for the host's plug-in API (the management console's; no registry serves it).
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

public class PluginUnsupportedOperationException extends RuntimeException {
    public PluginUnsupportedOperationException() {
    }

    public PluginUnsupportedOperationException(String message) {
        super(message);
    }
}
