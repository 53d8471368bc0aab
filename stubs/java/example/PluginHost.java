// Does the host's part (the management console is not to be had here): starts an OSGi framework,
// installs and starts the plug-in bundle, and drives one node's plug-in object.
package example;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/** Usage: PluginHost bundle.jar node.properties [method | method:N ...] */
public class PluginHost {

    private static final String JOBS = "connect getNodeSysInfo getNodeCapabilities getAvailablePowerSamplingPeriods"
            + " getAvailableThermalSamplingPeriods getNodeThermalMeasurement getNodeInstantaneousPowerData"
            + " setPowerSamplingPeriod:60 removePowerSamplingPeriod getUtilizationData getPerformanceData"
            + " getDiskIOData getEstimationData getSmartData getNodePowerOnOffState disconnect";

    public static void main(String[] args) throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "com.intel.dcm.core,com.intel.dcm.intf.plugin,"
                + "com.intel.dcm.intf.plugin.helpers,com.intel.dcm.intf.plugin.helpers.pluginexceptions");
        config.put(Constants.FRAMEWORK_STORAGE, new File(System.getProperty("java.io.tmpdir"), "plugin-host").getPath());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        config.put("felix.resolver.parallelism", "1");
        Felix felix = new Felix(config);
        felix.start();
        try {
            BundleContext context = felix.getBundleContext();
            context.installBundle(new File(args[0]).toURI().toString()).start();
            PluginMgmt mgmt = (PluginMgmt) context.getService(context.getServiceReference(PluginMgmt.class.getName()));
            NodeMgmt node = mgmt.createNodeInstance();
            Properties properties = new Properties();
            try (FileInputStream in = new FileInputStream(args[1])) {
                properties.load(in);
            }
            node.setNodeProperties(properties);
            String[] jobs = args.length > 2 ? Arrays.copyOfRange(args, 2, args.length) : JOBS.split(" ");
            for (String job : jobs)
                System.out.println(call(node, job));
        } finally {
            felix.stop();
            felix.waitForStop(10000);
        }
    }

    /** Calls one handler-taking method of the node's plug-in object and waits for its answer. */
    private static String call(NodeMgmt node, String job) throws Exception {
        final BlockingQueue<Object[]> answers = new ArrayBlockingQueue<Object[]>(1);
        NodeCommEventHandler nceh = (result, error) -> answers.offer(new Object[] { result, error });
        String[] parts = job.split(":");
        try {
            if (parts.length > 1) {
                Method method = node.getClass().getMethod(parts[0], NodeCommEventHandler.class, int.class);
                method.invoke(node, nceh, Integer.parseInt(parts[1]));
            } else {
                node.getClass().getMethod(parts[0], NodeCommEventHandler.class).invoke(node, nceh);
            }
        } catch (InvocationTargetException e) {
            return parts[0] + ": error " + e.getCause();
        }
        Object[] answer = answers.poll(60, TimeUnit.SECONDS);
        if (answer == null)
            return parts[0] + ": no answer";
        return parts[0] + ": " + (answer[1] != null ? "error " + answer[1] : "result " + answer[0]);
    }
}
