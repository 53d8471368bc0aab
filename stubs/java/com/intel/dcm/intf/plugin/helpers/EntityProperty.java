// Stand-in for the host's plug-in API (the management console's; no registry serves it).
package com.intel.dcm.intf.plugin.helpers;

public enum EntityProperty {
    BMC_ADDRESS, BMC_USER, BMC_PASSWORD, BMC_KEY, BMC_MAC_ADDRESS, IPMI_CIPHER_SUITE, REQUESTED_TIMEOUT,
    INBAND_ADDRESS, INBAND_USERNAME, INBAND_PASSWORD, INBAND_OS_TYPE, INBAND_SSH_PORT
}
