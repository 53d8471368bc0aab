package prilato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The plug-in's jobs against the MMB stand-in (ipmi_sim) and an SSH server on this machine. */
public class MmbPluginImplTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The ipmi_sim process, destroyed after all tests.
     */
    private static Process mmb;
    private static SshServer sshd;

    /**
     * Lets method references such as plugin::connect be passed. It declares Exception because the
     * plug-in methods throw checked exceptions.
     */
    private interface Call {
        void run(NodeCommEventHandler nceh) throws Exception;
    }

    @BeforeClass
    public static void startMmbAndSsh() throws Exception {
        // Keeps the simulator's state in the temporary folder and sends its output to the test's
        // console.
        mmb = new ProcessBuilder("ipmi_sim", "-c", "stubs/mmb/lan.conf", "-f", "stubs/mmb/mmb.emu",
                "-s", tmp.getRoot().getPath(), "-n").inheritIO().start();
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Any user name is accepted as long as the password is "secret".
        sshd.setPasswordAuthenticator((user, password, session) -> "secret".equals(password));
        // Commands run as processes on this machine, so the in-band jobs see the local /proc.
        sshd.setCommandFactory(new ProcessShellCommandFactory());
        sshd.start();
        // Gives the simulator and the server 500 ms to start listening, because nothing checks
        // that they are ready.
        Thread.sleep(500);
    }

    @AfterClass
    public static void stopMmbAndSsh() throws Exception {
        mmb.destroy();
        sshd.stop();
    }

    /** The handler's answer to one call: result and error. */
    private static Object[] answer(Call call) throws Exception {
        // Holds one answer. offer drops any further answer instead of blocking the handler's
        // thread.
        final BlockingQueue<Object[]> answers = new ArrayBlockingQueue<Object[]>(1);
        call.run((result, error) -> answers.offer(new Object[] { result, error }));
        // A handler that is never called fails the "answered" assertion after 30 seconds instead
        // of hanging the test.
        Object[] answer = answers.poll(30, TimeUnit.SECONDS);
        assertTrue("answered", answer != null);
        return answer;
    }

    private static Object result(Call call) throws Exception {
        Object[] answer = answer(call);
        // A result counts only when the error slot is null.
        assertNull(answer[1]);
        return answer[0];
    }

    /**
     * Base BMC properties with cipher suite 3. The extra arguments are key and value pairs added
     * on top, so node("BMC_PASSWORD", "wrong") replaces the password.
     */
    private static Properties node(String... extra) {
        Properties p = new Properties();
        p.setProperty("BMC_ADDRESS", "127.0.0.1");
        p.setProperty("BMC_USER", "admin");
        p.setProperty("BMC_PASSWORD", "mmbpass");
        p.setProperty("IPMI_CIPHER_SUITE", "3");
        for (int i = 0; i < extra.length; i += 2)
            p.setProperty(extra[i], extra[i + 1]);
        return p;
    }

    private static MmbPluginImpl connected(String... extra) throws Exception {
        MmbPluginImpl plugin = (MmbPluginImpl) MmbPluginMgmt.getInstance().createNodeInstance();
        plugin.setNodeProperties(node(extra));
        assertNull(result(plugin::connect));
        return plugin;
    }

    @Test
    public void nodePropertiesReportChangesAndResetAbsentKeys() throws Exception {
        MmbPluginImpl plugin = new MmbPluginImpl();
        // Expects true for the first settings.
        assertTrue(plugin.setNodeProperties(node("INBAND_OS_TYPE", "linux", "REQUESTED_TIMEOUT", "5")));
        // Expects false, with inbandOsType still "linux", when only the letter case of the OS type
        // changes and the SSH port is given as 22.
        assertFalse(plugin.setNodeProperties(node("INBAND_OS_TYPE", "LINUX", "REQUESTED_TIMEOUT", "5",
                "INBAND_SSH_PORT", "22")));
        assertEquals("linux", plugin.mmbConfig.inbandOsType);
        Properties p = node("INBAND_OS_TYPE", "linux");
        p.remove("BMC_ADDRESS");
        p.remove("IPMI_CIPHER_SUITE");
        // Keys that are absent fall back to the defaults ("", "AUTO" and 3 seconds), yet the call
        // is expected to return false.
        assertFalse(plugin.setNodeProperties(p));
        assertEquals("", plugin.mmbConfig.getBmcIp());
        assertEquals("AUTO", plugin.mmbConfig.getIpmiCipherSuite());
        assertEquals(3, plugin.mmbConfig.getTimeout());
        // Dropping INBAND_OS_TYPE is expected to return true and reset the OS type to "".
        assertTrue(plugin.setNodeProperties(node()));
        assertEquals("", plugin.mmbConfig.inbandOsType);
        assertFalse(plugin.setNodeProperties(new Properties()));
        // Empty properties and null both return false.
        assertFalse(plugin.setNodeProperties(null));
    }

    @Test
    public void connectsAndDisconnects() throws Exception {
        MmbPluginImpl plugin = connected();
        assertNull(result(plugin::disconnect));
        plugin.setNodeProperties(node("BMC_PASSWORD", "wrong"));
        // With a wrong BMC password, connect answers the handler with
        // PluginOperationFailedException instead of throwing.
        assertTrue(answer(plugin::connect)[1] instanceof PluginOperationFailedException);
    }

    @Test
    public void readsSystemInformation() throws Exception {
        MmbPluginImpl plugin = connected();
        // The key and value come from the simulator's mc info output.
        assertEquals("2.0", ((Properties) result(plugin::getNodeSysInfo)).getProperty("IPMI Version"));
        assertEquals(result(plugin::getNodeSysInfo), result(plugin::getNodeSysInfoBottomHalf));
    }

    @Test
    public void samplingPeriodsAreAvailableOnceCapabilitiesAreKnown() throws Exception {
        MmbPluginImpl plugin = connected();
        // Sampling periods fail until the capabilities have been read, then answer null. The test
        // expects them to fail again after disconnect.
        assertTrue(answer(plugin::getAvailablePowerSamplingPeriods)[1] instanceof PluginOperationFailedException);
        NodeCapabilities caps = (NodeCapabilities) result(plugin::getNodeCapabilities);
        assertTrue(caps.isCapabilitySupported(NodeCapabilityType.THERMAL));
        assertTrue(caps.isCapabilitySupported(NodeCapabilityType.INSTANT_POWER));
        assertNull(result(plugin::getAvailablePowerSamplingPeriods));
        assertNull(result(plugin::getAvailableThermalSamplingPeriods));
        result(plugin::disconnect);
        assertTrue(answer(plugin::getAvailableThermalSamplingPeriods)[1] instanceof PluginOperationFailedException);
    }

    @Test
    public void measuresTemperature() throws Exception {
        // 35.0 is the temperature reading the simulator reports.
        assertEquals(35.0, result(connected()::getNodeThermalMeasurement));
    }

    @Test
    public void measuresInstantaneousPower() throws Exception {
        assertEquals(240.0, result(connected()::getNodeInstantaneousPowerData));
    }

    @Test
    public void acknowledgesSamplingPeriods() throws Exception {
        MmbPluginImpl plugin = connected();
        // Setting or removing a sampling period is only acknowledged with a null result.
        assertNull(result(nceh -> plugin.setPowerSamplingPeriod(nceh, 60)));
        assertNull(result(plugin::removePowerSamplingPeriod));
        assertNull(result(nceh -> plugin.setThermalSamplingPeriod(nceh, 60)));
        assertNull(result(plugin::removeThermalSamplingPeriod));
    }

    @Test
    public void readsInbandDataOverSsh() throws Exception {
        // Points the in-band side at the local SSH server.
        MmbPluginImpl plugin = connected("INBAND_ADDRESS", "127.0.0.1", "INBAND_USERNAME", "root",
                "INBAND_PASSWORD", "secret", "INBAND_SSH_PORT", String.valueOf(sshd.getPort()));
        double utilization = (Double) result(plugin::getUtilizationData);
        assertTrue(utilization >= 0 && utilization <= 100);
        assertTrue(((Properties) result(plugin::getPerformanceData)).containsKey("loadavg15"));
        assertTrue(result(plugin::getDiskIOData) instanceof Properties);
        assertTrue(Integer.parseInt(((Properties) result(plugin::getEstimationData)).getProperty("cpuCount")) > 0);
        // Expects this machine to have /dev/sda with a PASSED SMART result.
        assertEquals("PASSED", ((Properties) result(plugin::getSmartData)).getProperty("/dev/sda"));
        result(plugin::disconnect);
        assertTrue(answer(plugin::getPerformanceData)[1] instanceof PluginOperationFailedException);
    }

    @Test
    public void inbandNeedsAnAddressAndAnSshSession() throws Exception {
        Object[] answer = answer(connected()::getSmartData);
        // Without INBAND_ADDRESS, in-band jobs answer the handler with this message.
        assertEquals("This platform has no inband capability", ((Exception) answer[1]).getMessage());
        MmbPluginImpl plugin = new MmbPluginImpl();
        // With a wrong SSH password, connect throws PluginInitializationException to its caller
        // instead of answering the handler.
        plugin.setNodeProperties(node("INBAND_ADDRESS", "127.0.0.1", "INBAND_PASSWORD", "wrong",
                "INBAND_SSH_PORT", String.valueOf(sshd.getPort())));
        try {
            plugin.connect((result, error) -> { });
            fail();
        } catch (PluginInitializationException expected) {
        }
    }

    @Test
    public void unsupportedOperationsAnswerTheHandler() throws Exception {
        MmbPluginImpl plugin = new MmbPluginImpl();
        // Unsupported operations answer the handler. A null handler makes them throw
        // PluginIllegalArgumentException, while connect with a null handler throws
        // PluginUnsupportedOperationException.
        assertTrue(answer(plugin::getNodePowerOnOffState)[1] instanceof PluginUnsupportedOperationException);
        try {
            plugin.getNodePowerOnOffState(null);
            fail();
        } catch (PluginIllegalArgumentException expected) {
        }
        try {
            plugin.connect(null);
            fail();
        } catch (PluginUnsupportedOperationException expected) {
        }
    }
}
