// Stand-in for the host's plug-in API (the management console's; no registry serves it).
package com.intel.dcm.intf.plugin.helpers;

public class PowerControlOption {
}
