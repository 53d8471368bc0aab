/*
 * Starts and stops the plug-in under OSGi. On start it logs, stores the bundle context in a static
 * field and registers the MmbPluginMgmt singleton as a PluginMgmt service; on stop it clears that
 * context, unregisters the service and logs. getContext hands the stored context to package code
 * and returns null before start or after stop.
 */
package prilato;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.PluginMgmt;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * This class controls plug-in lifecycle
 */
public class Activator implements BundleActivator {

    static BundleContext getContext() {
        return context;
    }
    private static BundleContext context;
    private ServiceRegistration reg;

    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext bundleContext) throws Exception {

        PluginLogger.info("Fujitsu Mmb plug-in launched...");
        // The context must be stored before the next call, because registerService is invoked
        // through this static field.
        Activator.context = bundleContext;
        // register the services by Mmb Plugin

        // Mmb management service
        reg = Activator.context.registerService(PluginMgmt.class.getName(), MmbPluginMgmt.getInstance(),
                null);

    }

    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        // Clearing the context first means getContext returns null while the service is being
        // withdrawn.
        Activator.context = null;
        reg.unregister();
        PluginLogger.info("Fujitsu Mmb plug-in stopped...");
    }
}
