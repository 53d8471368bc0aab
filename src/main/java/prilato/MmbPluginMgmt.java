package prilato;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;

/**
 * Mmb management service: hands the host one plug-in object per node
 */
public class MmbPluginMgmt implements PluginMgmt {

    /**
     * One service object exists. Each createNodeInstance gives a new plug-in with its own state.
     */
    private static final MmbPluginMgmt instance = new MmbPluginMgmt();

    public static MmbPluginMgmt getInstance() {
        return instance;
    }

    @Override
    public NodeMgmt createNodeInstance() {
        return new MmbPluginImpl();
    }
}
