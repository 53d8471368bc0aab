// Stand-in for the host's plug-in API (the management console's; no registry serves it).
package com.intel.dcm.intf.plugin;

/** The service a plug-in registers; the host asks it for one plug-in object per node. */
public interface PluginMgmt {
    NodeMgmt createNodeInstance();
}
