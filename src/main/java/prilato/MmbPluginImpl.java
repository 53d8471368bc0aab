/*
 * Serves one managed node through the node management, control, monitoring, detection and OS
 * management plug-in interfaces, keeping every per-node setting in a single MmbConfig.
 * setNodeProperties fills that config from a Properties map, and connect initialises it and opens
 * the session. Later requests read the same config: system info and capabilities go through
 * MmbCommands, thermal and instantaneous power readings through the config's ipmi object, and
 * utilisation, disk, performance, estimation and SMART data through its inbandCommand when one
 * exists. Results and errors go back through the caller's NodeCommEventHandler, not return values.
 * Most other operations report PluginUnsupportedOperationException through that handler.
 */
package prilato;

import com.intel.dcm.intf.plugin.NodeControl;
import com.intel.dcm.intf.plugin.NodeDetect;
import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.NodeMonitoring;
import com.intel.dcm.intf.plugin.OSMgmt;
import com.intel.dcm.intf.plugin.helpers.ControlPolicy;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.Loadfactors;
import com.intel.dcm.intf.plugin.helpers.LocationInfo;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;
import com.intel.dcm.intf.plugin.helpers.PowerControlOption;
import com.intel.dcm.intf.plugin.helpers.PowerDrawRange;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;
import com.intel.dcm.intf.plugin.helpers.SystemOnStatusData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.net.InetAddress;
import java.util.Properties;

import ni.ipmilib.AsyncIpmiInterfaceImpl;
import ni.mmblib.MmbCommands;
import ni.mmblib.MmbConfig;

/**
 * Mmb Plug-in implementation
 */
public class MmbPluginImpl implements
        NodeMgmt, NodeControl, NodeMonitoring, NodeDetect, OSMgmt {

    /**
     * Shared state for every method of this instance: setNodeProperties writes its credentials and
     * inband fields, connect initialises it, and each command reads it.
     */
    protected MmbConfig mmbConfig;

    /**
     * Each plug-in instance builds its own config over a new AsyncIpmiInterfaceImpl, so two
     * instances never share a connection object.
     */
    public MmbPluginImpl() {
        this.mmbConfig = new MmbConfig(new AsyncIpmiInterfaceImpl());
    }

    /**
     * Common body for unsupported operations. A null handler is rejected with
     * PluginIllegalArgumentException. Otherwise the handler is called at once, on the caller's
     * thread, with a null result and a PluginUnsupportedOperationException, so the caller still
     * gets a reply.
     */
    private void unSupportFunction(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        nceh.handleEvent(null, new PluginUnsupportedOperationException());
    }

    /**
     * Order matters: the config is initialised, then its inband side is set up with the handler,
     * and only then is MmbCommands.Connect given the prepared config.
     */
    @Override
    public void connect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException,
            PluginInitializationException {
        // Unlike disconnect, a null handler here is reported with
        // PluginUnsupportedOperationException.
        if (nceh == null) {
            throw new PluginUnsupportedOperationException("The NodeCommEventHandler is null");
        }
        mmbConfig.init();
        mmbConfig.initInband(nceh);
        MmbCommands.Connect(nceh, mmbConfig);
    }

    @Override
    public void disconnect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if (nceh == null) {
                throw new PluginIllegalArgumentException("event handler is null");
        }
        // The inband channel is closed first, if one exists, before MmbCommands.Disconnect handles
        // the main session; both receive the same handler.
        if (mmbConfig.inbandCommand != null)
            mmbConfig.inbandCommand.disconnect(nceh, false);
        MmbCommands.Disconnect(nceh, mmbConfig);
    }

    /**
     * The result reaches the caller through the handler once MmbCommands.GetSysInfo finishes with
     * the current config.
     */
    @Override
    public void getNodeSysInfo(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if (nceh == null) {
                throw new PluginIllegalArgumentException("event handler is null");
        }
        MmbCommands.GetSysInfo(nceh, mmbConfig);
    }

    /**
     * Issues the same GetSysInfo request as getNodeSysInfo, so both halves return the same data.
     */
    @Override
    public void getNodeSysInfoBottomHalf(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {

        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        MmbCommands.GetSysInfo(nceh, mmbConfig);
    }

    /**
     * The address argument is ignored; the handler receives the unsupported-operation reply.
     */
    @Override
    public void setNodeEventsDestinationAddress(NodeCommEventHandler nceh, InetAddress address)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void clearNodeEventsDestinationAddress(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void sendTestPlatformEvent(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void registerOnEvents(NodeCommEventHandler nceh, NodeCapabilityType[] eventTypes)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void deregisterOnEvents(NodeCommEventHandler nceh, NodeCapabilityType[] eventTypes)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeSelState(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerOnOffState(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodePowerOnOffState(NodeCommEventHandler nceh, SystemOnStatusData systemStatus, boolean isGraceful)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    /**
     * Returns null for any raw event, including null or empty arrays, and throws nothing.
     */
    @Override
    public PlatformEventData parsePlatformEvent(byte[] rawEvent)
            throws PluginIllegalArgumentException {
        return null;
    }

    /**
     * No SNMP engine ID is kept, so callers always get null.
     */
    @Override
    public byte[] getNodeSNMPEngineID() {
        return null;
    }

    /**
     * Copies node settings into mmbConfig and returns true only when a stored value changed. For
     * the BMC fields, cipher suite and timeout, a missing key resets the field to a default
     * without counting it as a change. For the inband fields, a missing key clears a non-empty
     * value and does count as a change. Example: only BMC_USER present with a new name; the user
     * is updated, the other BMC fields reset silently, and any non-empty inband address, user,
     * password or OS type is cleared, so the result is true.
     */
    @Override
    public boolean setNodeProperties(Properties nodeProperties) throws PluginIllegalArgumentException, PluginInitializationException {

        // A null or empty map leaves every setting untouched and reports no change, unlike a
        // non-empty map that lacks a key.
        if (nodeProperties == null || nodeProperties.size() == 0) {
            return false;
        }
        boolean ret = false;
        if (nodeProperties.containsKey(EntityProperty.BMC_ADDRESS.toString())) {
            String newBmcAddress = nodeProperties.getProperty(EntityProperty.BMC_ADDRESS.toString());
            // getProperty can return null for a present key whose value is not a String; such a
            // value is skipped. An equal value is not rewritten and does not set ret.
            if (newBmcAddress != null && !newBmcAddress.equals(mmbConfig.getBmcIp())) {
                mmbConfig.setBmcIp(newBmcAddress);
                ret = true;
            }
        } else {
            // This reset never sets ret, even when a non-empty address is wiped.
            mmbConfig.setBmcIp("");
        }
        if (nodeProperties.containsKey(EntityProperty.BMC_USER.toString())) {
            String newBmcUser = nodeProperties.getProperty(EntityProperty.BMC_USER.toString());
            if (newBmcUser != null && !newBmcUser.equals(mmbConfig.getBmcUser())) {
                mmbConfig.setBmcUser(newBmcUser);
                ret = true;
            }
        } else {
            mmbConfig.setBmcUser("");
        }
        if (nodeProperties.containsKey(EntityProperty.BMC_PASSWORD.toString())) {
            String newBmcPassword = nodeProperties.getProperty(EntityProperty.BMC_PASSWORD.toString());
            if (newBmcPassword != null && !newBmcPassword.equals(mmbConfig.getBmcPassword())) {
                mmbConfig.setBmcPassword(newBmcPassword);
                ret = true;
            }
        } else {
            mmbConfig.setBmcPassword("");
        }
        if (nodeProperties.containsKey(EntityProperty.BMC_KEY.toString())) {
            String newBmcKey = nodeProperties.getProperty(EntityProperty.BMC_KEY.toString());
            if (newBmcKey != null && !newBmcKey.equals(mmbConfig.getBmcKey())) {
                mmbConfig.setBmcKey(newBmcKey);
                ret = true;
            }
        } else {
            mmbConfig.setBmcKey("");
        }
        if (nodeProperties.containsKey(EntityProperty.BMC_MAC_ADDRESS.toString())) {
            String newBmcMacAddress = nodeProperties.getProperty(EntityProperty.BMC_MAC_ADDRESS.toString());
            if (newBmcMacAddress != null && !newBmcMacAddress.equals(mmbConfig.getBmcMacAddress())) {
                mmbConfig.setBmcMacAddress(newBmcMacAddress);
                ret = true;
            }
        } else {
            mmbConfig.setBmcMacAddress("");
        }
        if (nodeProperties.containsKey(EntityProperty.IPMI_CIPHER_SUITE.toString())) {
            String newIpmiCipherSuite = nodeProperties.getProperty(EntityProperty.IPMI_CIPHER_SUITE.toString());
            if (newIpmiCipherSuite != null && !newIpmiCipherSuite.equals(mmbConfig.getIpmiCipherSuite())) {
                mmbConfig.setIpmiCipherSuite(newIpmiCipherSuite);
                ret = true;
            }
        } else {
            // With no cipher suite supplied the config falls back to the literal "AUTO" instead of
            // an empty string.
            mmbConfig.setIpmiCipherSuite("AUTO");
        }
        if (nodeProperties.containsKey(EntityProperty.REQUESTED_TIMEOUT.toString())) {
            // A missing or non-numeric value makes Integer.parseInt throw NumberFormatException,
            // leaving the fields above already updated. Example: stored timeout 3 and value "5"
            // gives setTimeout(5) and ret true; value "3" changes nothing.
            int newTimeout = Integer.parseInt(nodeProperties.getProperty(EntityProperty.REQUESTED_TIMEOUT.toString()));
            if (newTimeout != mmbConfig.getTimeout()) {
                mmbConfig.setTimeout(newTimeout);
                ret = true;
            }
        } else {
            // With no timeout supplied the stored timeout returns to 3, again without marking a
            // change.
            mmbConfig.setTimeout(3);
        }
        // InbandAddress
        String strAddress = nodeProperties.getProperty(EntityProperty.INBAND_ADDRESS.toString());
        // Inband fields are read with getProperty alone, so an absent key and a non-String value
        // are treated alike. The else branch calls length() on the stored field, so it must not be
        // null.
        if (strAddress != null) {
            if (!strAddress.equals(mmbConfig.inbandAddress)) {
                mmbConfig.inbandAddress = strAddress;
                ret = true;
            }
        } else if (mmbConfig.inbandAddress.length() > 0) {
            // Clearing a previously set address counts as a change, so callers can react to the
            // inband target being removed.
            mmbConfig.inbandAddress = "";
            ret = true;
        }
        // InbandUserName
        String strName = nodeProperties.getProperty(EntityProperty.INBAND_USERNAME.toString());
        // Same rule as the address: a new name replaces the old one, and an absent key clears a
        // non-empty stored name.
        if (strName != null) {
            if (!strName.equals(mmbConfig.inbandUser)) {
                mmbConfig.inbandUser = strName;
                ret = true;
            }
        } else if (mmbConfig.inbandUser.length() > 0) {
            mmbConfig.inbandUser = "";
            ret = true;
        }
        // InbandPassword
        String strPassword = nodeProperties.getProperty(EntityProperty.INBAND_PASSWORD.toString());
        // The password follows the same replace-or-clear rule and is compared case-sensitively.
        if (strPassword != null) {
            if (!strPassword.equals(mmbConfig.inbandPassword)) {
                mmbConfig.inbandPassword = strPassword;
                ret = true;
            }
        } else if (mmbConfig.inbandPassword.length() > 0) {
            mmbConfig.inbandPassword = "";
            ret = true;
        }
        // InbandOsType
        String strOSType = nodeProperties.getProperty(EntityProperty.INBAND_OS_TYPE.toString());
        // The OS type is compared ignoring case, so changing only the letter case is not treated
        // as a change and keeps the stored spelling.
        if (strOSType != null) {
            if (!strOSType.equalsIgnoreCase(mmbConfig.inbandOsType)) {
                mmbConfig.inbandOsType = strOSType;
                ret = true;
            }
        } else if (mmbConfig.inbandOsType.length() > 0) {
            mmbConfig.inbandOsType = "";
            ret = true;
        }
        // SshPort
        String strSshPort = nodeProperties.getProperty(EntityProperty.INBAND_SSH_PORT.toString());
        // The port is kept as a string and compared ignoring case. Example: stored "2222" and no
        // key resets it to "22" and returns true; stored "22" and no key changes nothing.
        if (strSshPort != null) {
            if (!strSshPort.equalsIgnoreCase(mmbConfig.inbandSshPort)) {
                mmbConfig.inbandSshPort = strSshPort;
                ret = true;
            }
        } else if (!mmbConfig.inbandSshPort.equalsIgnoreCase("22")) {
            mmbConfig.inbandSshPort = "22";
            ret = true;
        }

        // The change flag builds up across all fields; one change anywhere makes the result true.
        return ret;
    }

    @Override
    public void getNodeCapabilities(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        // The capabilities are reported through the handler by MmbCommands.GetCapabilities with
        // the current config.
        MmbCommands.GetCapabilities(nceh, mmbConfig);

    }

    @Override
    public void recycleNodeEventResource(NodeCommEventHandler nceh, String pefResource)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void verifyEventRoute(NodeCommEventHandler nceh, InetAddress localAddress)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    /**
     * Averaged power measurement is unsupported, while instantaneous power below is served through
     * IPMI.
     */
    @Override
    public void getNodePowerMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeThermalMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException("The NodeCommEventHandler is null");
        }
        // The reading goes through the config's ipmi object, which reports to the same handler, so
        // no value is returned here.
        mmbConfig.ipmi.getMeasurement(NodeCapabilityType.THERMAL, nceh);
    }

    @Override
    public void getNodeInstantaneousPowerData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException("The NodeCommEventHandler is null");
        }
        // Uses the same ipmi path as the thermal reading, but requests the INSTANT_POWER
        // capability.
        mmbConfig.ipmi.getMeasurement(NodeCapabilityType.INSTANT_POWER, nceh);
    }

    @Override
    public void getAvailablePowerSamplingPeriods(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        // Capabilities that are missing (null) count as unsupported. A supported platform gets a
        // null result with no error, meaning no list of periods. The handler has no null check
        // here and must not be null.
        if (mmbConfig.getNodeCaps() != null
                && mmbConfig.getNodeCaps().
                isCapabilitySupported(NodeCapabilityType.INSTANT_POWER)) {
            nceh.handleEvent(null, null);
        } else {
            nceh.handleEvent(null,
                    new PluginOperationFailedException("This platform has no power monitoring capability"));
        }
    }

    @Override
    public void getAvailableThermalSamplingPeriods(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        // Same test as for power, but checks the THERMAL capability and reports a thermal failure
        // message.
        if (mmbConfig.getNodeCaps() != null
                && mmbConfig.getNodeCaps().
                isCapabilitySupported(NodeCapabilityType.THERMAL)) {
            nceh.handleEvent(null, null);
        } else {
            nceh.handleEvent(null,
                    new PluginOperationFailedException("This platform has no thermal monitoring capability"));
        }
    }

    @Override
    public void setPowerSamplingPeriod(NodeCommEventHandler nceh, int samplingPeriod)
            throws PluginIllegalArgumentException {
        // The sampling period is neither checked nor stored; a non-null handler always gets a
        // success reply with no result.
        if (nceh == null) {
            throw new PluginIllegalArgumentException("The NodeCommEventHandler is null");
        }
        nceh.handleEvent(null, null);
    }

    @Override
    public void removePowerSamplingPeriod(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        // Removal has nothing to undo because setting stored nothing, so it only reports success.
        if (nceh == null) {
            throw new PluginIllegalArgumentException("event handler is null");
        }
        nceh.handleEvent(null, null);
    }

    @Override
    public void setThermalSamplingPeriod(NodeCommEventHandler nceh, int samplingPeriod)
            throws PluginIllegalArgumentException {
        // Like the power setter, any period value, including zero or negative ones, is accepted
        // and discarded.
        if (nceh == null) {
            throw new PluginIllegalArgumentException("The NodeCommEventHandler is null");
        }
        nceh.handleEvent(null, null);
    }

    @Override
    public void removeThermalSamplingPeriod(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException("event handler is null");
        }
        nceh.handleEvent(null, null);
    }

    @Override
    public void getNodePowerMeasurementInCorrectionTime(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerControlPolicy(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodePowerControlPolicy(NodeCommEventHandler nceh, ControlPolicy cp)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removeNodePowerControlPolicy(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void clearAllNodePowerControlPolicies(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerDrawRange(NodeCommEventHandler nceh, StatisticsDomainId domainId)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodePowerDrawRange(NodeCommEventHandler nceh, PowerDrawRange pdr)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodeLocationInfo(NodeCommEventHandler nceh, LocationInfo info)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerMeasurementEx(NodeCommEventHandler nceh,
            StatisticsDomainId domainId)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getAvailablePowerSamplingPeriodsEx(NodeCommEventHandler nceh,
            StatisticsDomainId domainId)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setPowerSamplingPeriodEx(NodeCommEventHandler nceh,
            int samplingPeriod,
            StatisticsDomainId domainId)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removePowerSamplingPeriodEx(NodeCommEventHandler nceh,
            StatisticsDomainId domainId)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodePowerControlPolicyEx(NodeCommEventHandler nceh, ControlPolicy cp,
            StatisticsDomainId domainId)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removeNodePowerControlPolicyEx(NodeCommEventHandler nceh,
            StatisticsDomainId domainId)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getStaticCUPSData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void disableCore(int disableCoreNumber, NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeOutletThermalMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        // A null handler is rejected here with PluginUnsupportedOperationException before
        // unSupportFunction would raise PluginIllegalArgumentException.
        if (nceh == null) {
            throw new PluginUnsupportedOperationException("The NodeCommEventHandler is null");
        }
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeAirflowMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        // Same null handling as the outlet thermal reading; a non-null handler gets the
        // unsupported reply.
        if (nceh == null) {
            throw new PluginUnsupportedOperationException("The NodeCommEventHandler is null");
        }
        unSupportFunction(nceh);
    }

    @Override
    public void getLoadfactors(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setLoadfactors(NodeCommEventHandler nceh, Loadfactors loadfactors)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    /**
     * Detection is not offered; the handler gets the unsupported-operation reply.
     */
    @Override
    public void nodeDetect(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodePowerEfficientPolicy(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removeNodePowerEfficientPolicy(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeSensorMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    /**
     * Plain model string, null until setModel is called; no method of this class reads it.
     */
    private String model = null;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public void getEstimationData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if (nceh == null) {
                throw new PluginIllegalArgumentException("event handler is null");
        }
        // With no inband command object the request is answered at once with a
        // PluginOperationFailedException through the handler instead of being thrown, so a
        // non-null handler always gets a reply.
        if (mmbConfig.inbandCommand != null)
            mmbConfig.inbandCommand.getEstimationData(nceh);
        else
            nceh.handleEvent(null, new PluginOperationFailedException("This platform has no inband capability"));
    }

    @Override
    public void getUtilizationData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if (nceh == null) {
            // A null handler raises PluginUnsupportedOperationException here, whereas the sibling
            // inband methods use PluginIllegalArgumentException.
            throw new PluginUnsupportedOperationException("The NodeCommEventHandler is null");
        }
        if (mmbConfig.inbandCommand != null)
            mmbConfig.inbandCommand.getUtilizationData(nceh);
        else
            nceh.handleEvent(null, new PluginOperationFailedException("This platform has no inband capability"));
    }

    @Override
    public void getDiskIOData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if (nceh == null) {
                throw new PluginIllegalArgumentException("event handler is null");
        }
        // Disk I/O figures exist only through the inband channel, with the same no-channel failure
        // reply as the other inband queries.
        if (mmbConfig.inbandCommand != null)
            mmbConfig.inbandCommand.getDiskIOData(nceh);
        else
            nceh.handleEvent(null, new PluginOperationFailedException("This platform has no inband capability"));
    }

    @Override
    public void getPerformanceData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
                throw new PluginIllegalArgumentException("event handler is null");
        }
        // Performance data follows the same inband-or-fail route as the utilisation and disk
        // queries.
        if (mmbConfig.inbandCommand != null)
            mmbConfig.inbandCommand.getPerformanceData(nceh);
        else
            nceh.handleEvent(null, new PluginOperationFailedException("This platform has no inband capability"));
    }

    @Override
    public void getPSUPowerData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void executeNodePowerControl(NodeCommEventHandler nceh, PowerControlOption option)
            throws PluginIllegalArgumentException {
        // This check and the one inside unSupportFunction both use PluginIllegalArgumentException;
        // only the message differs, and the power option is never used.
        if (nceh == null) {
                throw new PluginIllegalArgumentException("The NodeCommEventHandler is null");
        }
        unSupportFunction(nceh);
    }

    @Override
    public void getAllSensorData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getSELInText(NodeCommEventHandler nceh, int maxNumber)
            throws PluginIllegalArgumentException, PluginOperationFailedException {
        // maxNumber is ignored, and the declared PluginOperationFailedException is never thrown
        // from this body.
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeTempHealthSensorMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getFanFailureMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getHealthData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getSmartData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if (nceh == null) {
                throw new PluginIllegalArgumentException("event handler is null");
        }
        // SMART data is fetched only over the inband channel; without one the handler gets the
        // no-inband-capability failure.
        if (mmbConfig.inbandCommand != null)
            mmbConfig.inbandCommand.getSmartData(nceh);
        else
            nceh.handleEvent(null, new PluginOperationFailedException("This platform has no inband capability"));
    }

}
