// Stand-in for the host's plug-in API (the management console's; no registry serves it).
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.*;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.*;

/** A node plug-in's node detection. */
public interface NodeDetect {
    void nodeDetect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
}
