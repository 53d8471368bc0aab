// Stand-in for the host's plug-in API (the management console's; no registry serves it).
package com.intel.dcm.intf.plugin.helpers;

import java.util.Set;

/** The node's capability set. */
public class NodeCapabilities {
    private final Set<NodeCapabilityType> supported;

    public NodeCapabilities(Set<NodeCapabilityType> supported) {
        this.supported = supported;
    }

    public boolean isCapabilitySupported(NodeCapabilityType type) {
        return supported.contains(type);
    }

    @Override
    public String toString() {
        return supported.toString();
    }
}
