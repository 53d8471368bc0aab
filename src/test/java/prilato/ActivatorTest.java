/*
 * Starts an embedded Felix framework and calls the Activator's start and stop directly on its
 * bundle context. After start, it checks that a PluginMgmt service is registered and creates
 * MmbPluginImpl nodes. After stop, it checks that the service is gone. The framework is stopped
 * even when an assertion fails.
 */
package prilato;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.intel.dcm.intf.plugin.PluginMgmt;

import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class ActivatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startRegistersPluginMgmtAndStopWithdrawsIt() throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        // Felix stores its bundle cache here, inside a folder that JUnit deletes after the test.
        config.put(Constants.FRAMEWORK_STORAGE, tmp.getRoot().getPath());
        Felix felix = new Felix(config);
        felix.start();
        try {
            BundleContext context = felix.getBundleContext();
            Activator activator = new Activator();
            activator.start(context);
            PluginMgmt mgmt = (PluginMgmt) context.getService(context.getServiceReference(PluginMgmt.class.getName()));
            assertTrue(mgmt.createNodeInstance() instanceof MmbPluginImpl);
            activator.stop(context);
            assertNull(context.getServiceReference(PluginMgmt.class.getName()));
        } finally {
            felix.stop();
        }
    }
}
