/*
 * Holds one node's settings and the objects built from them. The in-band fields are public and
 * read directly by InbandCommand. The BMC fields sit behind accessors with defaults and reach the
 * IPMI interface only when init copies them. initInband rebuilds the SSH side from the current
 * in-band fields. nodeCaps caches what GetCapabilities learned, and Disconnect clears it.
 */
package ni.mmblib;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import ni.ipmilib.AsyncIpmiInterfaceImpl;

/**
 * Settings and state of one node: the MMB (out-of-band) and the node's OS (in-band)
 */
public class MmbConfig {

    /**
     * Shared with MmbCommands, which runs every out-of-band command through it.
     */
    public AsyncIpmiInterfaceImpl ipmi;
    /**
     * Stays null until initInband runs with a non-empty inbandAddress.
     */
    public InbandCommand inbandCommand;
    public String inbandAddress = "";
    public String inbandUser = "";
    public String inbandPassword = "";
    public String inbandOsType = "";
    /**
     * Kept as text and parsed when the SSH session opens.
     */
    public String inbandSshPort = "22";

    private String bmcIp = "";
    private String bmcUser = "";
    private String bmcPassword = "";
    private String bmcKey = "";
    private String bmcMacAddress = "";
    private String ipmiCipherSuite = "AUTO";
    /**
     * In seconds. It becomes ipmitool's -N value and, multiplied by 1000, the SSH connect timeout.
     */
    private int timeout = 3;
    /**
     * Null until GetCapabilities stores it.
     */
    private NodeCapabilities nodeCaps;

    public MmbConfig(AsyncIpmiInterfaceImpl ipmi) {
        this.ipmi = ipmi;
    }

    /** Hands the current BMC settings to the IPMI interface. */
    public void init() {
        // The interface keeps its own copies, so setter calls made afterwards take effect only
        // after another init.
        ipmi.init(bmcIp, bmcUser, bmcPassword, bmcKey, ipmiCipherSuite, timeout);
    }

    /** Opens the in-band (SSH) side when an in-band address is set; otherwise there is none. */
    public void initInband(NodeCommEventHandler nceh) throws PluginInitializationException {
        // Cleared first, so a failed constructor or an empty address leaves no in-band side.
        inbandCommand = null;
        if (inbandAddress.length() > 0)
            inbandCommand = new InbandCommand(this);
    }

    public String getBmcIp() {
        return bmcIp;
    }

    public void setBmcIp(String bmcIp) {
        this.bmcIp = bmcIp;
    }

    public String getBmcUser() {
        return bmcUser;
    }

    public void setBmcUser(String bmcUser) {
        this.bmcUser = bmcUser;
    }

    public String getBmcPassword() {
        return bmcPassword;
    }

    public void setBmcPassword(String bmcPassword) {
        this.bmcPassword = bmcPassword;
    }

    public String getBmcKey() {
        return bmcKey;
    }

    public void setBmcKey(String bmcKey) {
        this.bmcKey = bmcKey;
    }

    public String getBmcMacAddress() {
        return bmcMacAddress;
    }

    public void setBmcMacAddress(String bmcMacAddress) {
        this.bmcMacAddress = bmcMacAddress;
    }

    public String getIpmiCipherSuite() {
        return ipmiCipherSuite;
    }

    public void setIpmiCipherSuite(String ipmiCipherSuite) {
        this.ipmiCipherSuite = ipmiCipherSuite;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public NodeCapabilities getNodeCaps() {
        return nodeCaps;
    }

    public void setNodeCaps(NodeCapabilities nodeCaps) {
        this.nodeCaps = nodeCaps;
    }
}
