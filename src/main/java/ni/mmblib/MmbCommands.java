package ni.mmblib;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import java.util.EnumSet;
import java.util.Properties;
import java.util.Set;

import ni.ipmilib.AsyncIpmiInterfaceImpl;

/**
 * The MMB's commands, each answering the handler
 */
public class MmbCommands {

    /** Opens an IPMI session with the MMB: success when it answers Get Device ID. */
    public static void Connect(NodeCommEventHandler nceh, final MmbConfig config) {
        AsyncIpmiInterfaceImpl.submit(nceh, () -> {
            // The output is discarded. Success only means ipmitool exited 0, and the handler gets
            // (null, null).
            config.ipmi.execute("mc", "info");
            return null;
        });
    }

    /** The MMB's device information (mc info's fields). */
    public static void GetSysInfo(NodeCommEventHandler nceh, final MmbConfig config) {
        AsyncIpmiInterfaceImpl.submit(nceh, () -> {
            Properties info = new Properties();
            for (String line : config.ipmi.execute("mc", "info").split("\n")) {
                int colon = line.indexOf(':');
                // colon > 0 skips lines that start with a colon. Lines whose value is empty, such
                // as list headings, are also skipped.
                if (colon > 0 && line.substring(colon + 1).trim().length() > 0)
                    info.setProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            return info;
        });
    }

    /** Which capabilities the MMB's sensors offer; kept in the config. */
    public static void GetCapabilities(NodeCommEventHandler nceh, final MmbConfig config) {
        AsyncIpmiInterfaceImpl.submit(nceh, () -> {
            String sdr = config.ipmi.execute("sdr", "list", "full");
            Set<NodeCapabilityType> types = EnumSet.noneOf(NodeCapabilityType.class);
            for (NodeCapabilityType type : NodeCapabilityType.values())
                if (sdr.contains(AsyncIpmiInterfaceImpl.unit(type) + " "))
                    types.add(type);
            // The capabilities are stored in the config before returning, so later calls can read
            // them.
            config.setNodeCaps(new NodeCapabilities(types));
            return config.getNodeCaps();
        });
    }

    /** Forgets what the connection learned. */
    public static void Disconnect(NodeCommEventHandler nceh, MmbConfig config) {
        // Only the capabilities are cleared; the BMC settings stay. The handler runs on the
        // caller's thread.
        config.setNodeCaps(null);
        nceh.handleEvent(null, null);
    }
}
