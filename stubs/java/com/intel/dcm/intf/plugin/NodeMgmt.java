// Stand-in for the host's plug-in API (the management console's; no registry serves it).
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.*;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.*;

import java.net.InetAddress;
import java.util.Properties;

/** A node plug-in's node management and events. */
public interface NodeMgmt {
    void connect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException, PluginInitializationException;
    void disconnect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void getNodeSysInfo(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void getNodeSysInfoBottomHalf(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void setNodeEventsDestinationAddress(NodeCommEventHandler nceh, InetAddress address) throws PluginIllegalArgumentException;
    void clearNodeEventsDestinationAddress(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void sendTestPlatformEvent(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void registerOnEvents(NodeCommEventHandler nceh, NodeCapabilityType[] eventTypes) throws PluginIllegalArgumentException;
    void deregisterOnEvents(NodeCommEventHandler nceh, NodeCapabilityType[] eventTypes) throws PluginIllegalArgumentException;
    void getNodeSelState(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    PlatformEventData parsePlatformEvent(byte[] rawEvent) throws PluginIllegalArgumentException;
    byte[] getNodeSNMPEngineID();
    boolean setNodeProperties(Properties nodeProperties) throws PluginIllegalArgumentException, PluginInitializationException;
    void getNodeCapabilities(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
    void recycleNodeEventResource(NodeCommEventHandler nceh, String pefResource) throws PluginIllegalArgumentException;
    void verifyEventRoute(NodeCommEventHandler nceh, InetAddress localAddress) throws PluginIllegalArgumentException;
    void setNodeLocationInfo(NodeCommEventHandler nceh, LocationInfo info) throws PluginIllegalArgumentException;
    void getSELInText(NodeCommEventHandler nceh, int maxNumber) throws PluginIllegalArgumentException, PluginOperationFailedException;
}
