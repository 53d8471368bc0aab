// Stand-in for the host's plug-in API (the management console's; no registry serves it).
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.*;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.*;

/** A node plug-in's in-band data from the node's OS. */
public interface OSMgmt {
    void getEstimationData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void getUtilizationData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void getDiskIOData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void getPerformanceData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void getSmartData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
}
