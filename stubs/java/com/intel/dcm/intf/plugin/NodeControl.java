// Stand-in for the host's plug-in API (the management console's; no registry serves it).
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.*;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.*;

/** A node plug-in's power control and policies. */
public interface NodeControl {
    void getNodePowerOnOffState(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void setNodePowerOnOffState(NodeCommEventHandler nceh, SystemOnStatusData systemStatus, boolean isGraceful) throws PluginIllegalArgumentException;
    void getNodePowerControlPolicy(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void setNodePowerControlPolicy(NodeCommEventHandler nceh, ControlPolicy cp) throws PluginIllegalArgumentException;
    void removeNodePowerControlPolicy(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void clearAllNodePowerControlPolicies(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void getNodePowerDrawRange(NodeCommEventHandler nceh, StatisticsDomainId domainId) throws PluginIllegalArgumentException;
    void setNodePowerDrawRange(NodeCommEventHandler nceh, PowerDrawRange pdr) throws PluginIllegalArgumentException;
    void setNodePowerControlPolicyEx(NodeCommEventHandler nceh, ControlPolicy cp, StatisticsDomainId domainId) throws PluginIllegalArgumentException;
    void removeNodePowerControlPolicyEx(NodeCommEventHandler nceh, StatisticsDomainId domainId) throws PluginIllegalArgumentException;
    void executeNodePowerControl(NodeCommEventHandler nceh, PowerControlOption option) throws PluginIllegalArgumentException;
    void setNodePowerEfficientPolicy(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void removeNodePowerEfficientPolicy(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void disableCore(int disableCoreNumber, NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void getLoadfactors(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void setLoadfactors(NodeCommEventHandler nceh, Loadfactors loadfactors) throws PluginIllegalArgumentException;
}
