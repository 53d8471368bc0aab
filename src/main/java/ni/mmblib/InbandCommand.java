/*
 * Runs shell commands on a node's operating system over one SSH session and turns their text
 * output into values for the handler. The constructor opens the session from the in-band fields of
 * an MmbConfig. Each getter hands a job to AsyncIpmiInterfaceImpl.submit, so the job runs on its
 * own thread and its value or exception reaches the handler. Every job runs its commands through
 * execute, which opens a fresh exec channel on the shared session. The jobs need the session open,
 * and disconnect closes it for every later call.
 */
package ni.mmblib;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import ni.ipmilib.AsyncIpmiInterfaceImpl;

/**
 * In-band commands: an SSH session to the node's (Linux) OS; each getter answers the handler
 */
public class InbandCommand {

    /**
     * Opened once in the constructor and shared by every job. Jobs run on separate threads, so
     * several exec channels can be open on it at the same time.
     */
    private final Session session;

    public InbandCommand(MmbConfig config) throws PluginInitializationException {
        try {
            // A non-numeric inbandSshPort throws NumberFormatException. It is caught below and
            // reported like a failed SSH connection.
            session = new JSch().getSession(config.inbandUser, config.inbandAddress,
                    Integer.parseInt(config.inbandSshPort));
            session.setPassword(config.inbandPassword);
            // With this setting, a host key that is not already known is accepted instead of the
            // connection being refused.
            session.setConfig("StrictHostKeyChecking", "no");
            // The configured timeout is in seconds and JSch expects milliseconds, so a timeout of
            // 3 becomes 3000.
            session.connect(config.getTimeout() * 1000);
        } catch (JSchException | NumberFormatException e) {
            throw new PluginInitializationException("No SSH session to " + config.inbandAddress + ": " + e.getMessage());
        }
    }

    /** Runs a command on the node; a command with no output and a non-zero status fails. */
    String execute(String command) throws PluginOperationFailedException {
        try {
            ChannelExec channel = (ChannelExec) session.openChannel("exec");
            channel.setCommand(command);
            // Both streams are taken before connect, so output the command writes as soon as it
            // starts is not lost.
            InputStream out = channel.getInputStream();
            InputStream err = channel.getErrStream();
            channel.connect();
            // Reads stdout to its end before it reads stderr.
            String text = AsyncIpmiInterfaceImpl.read(out);
            String error = AsyncIpmiInterfaceImpl.read(err);
            // JSch reports the exit status only after the channel has closed. Until then
            // getExitStatus gives -1, so the loop polls every 10 ms.
            while (!channel.isClosed())
                Thread.sleep(10);
            channel.disconnect();
            // smartctl sets status bits while it still reports (a failing disk), so output counts
            if (channel.getExitStatus() != 0 && text.trim().length() == 0)
                throw new PluginOperationFailedException(command + ": " + error.trim());
            return text;
        } catch (JSchException | IOException | InterruptedException e) {
            // Each failure is reported as PluginOperationFailedException carrying the command
            // text, and submit passes it to the handler.
            throw new PluginOperationFailedException(command + ": " + e);
        }
    }

    /** CPU utilization in percent, from /proc/stat read twice a second apart. */
    public void getUtilizationData(NodeCommEventHandler nceh) {
        AsyncIpmiInterfaceImpl.submit(nceh, () -> {
            long[] first = cpuTimes();
            Thread.sleep(1000);
            long[] second = cpuTimes();
            double total = second[0] - first[0];
            // Example: the first sample has total 1000 and idle 800, and the second has total 1100
            // and idle 850. The deltas are 100 and 50, giving 100 × (100 − 50) / 100 = 50%. If no
            // jiffies pass between the samples, the result is 0.0 rather than a division by zero.
            return total == 0 ? 0.0 : 100 * (total - (second[1] - first[1])) / total;
        });
    }

    /** Total and idle (idle + iowait) jiffies of the first line of /proc/stat. */
    private long[] cpuTimes() throws PluginOperationFailedException {
        // Takes the aggregate "cpu" line, whose first column is the label. Every numeric column
        // after it goes into the total.
        String[] cols = execute("cat /proc/stat").split("\n")[0].trim().split("\\s+");
        long[] times = new long[2];
        for (int i = 1; i < cols.length; i++)
            times[0] += Long.parseLong(cols[i]);
        // Column 4 is idle and column 5 is iowait. A line with fewer than five columns throws, and
        // the job fails through the handler.
        times[1] = Long.parseLong(cols[4]) + (cols.length > 5 ? Long.parseLong(cols[5]) : 0);
        return times;
    }

    /** The load averages over 1, 5 and 15 minutes. */
    public void getPerformanceData(NodeCommEventHandler nceh) {
        AsyncIpmiInterfaceImpl.submit(nceh, () -> {
            // Only the first three fields of /proc/loadavg are used, and they are kept as text.
            String[] cols = execute("cat /proc/loadavg").trim().split("\\s+");
            Properties load = new Properties();
            load.setProperty("loadavg1", cols[0]);
            load.setProperty("loadavg5", cols[1]);
            load.setProperty("loadavg15", cols[2]);
            return load;
        });
    }

    /** Each disk's sectors read and written. */
    public void getDiskIOData(NodeCommEventHandler nceh) {
        AsyncIpmiInterfaceImpl.submit(nceh, () -> {
            Properties io = new Properties();
            for (String line : execute("cat /proc/diskstats").split("\n")) {
                String[] cols = line.trim().split("\\s+");
                // Lines with ten or more fields are kept: column 2 is the device name, 5 is
                // sectors read and 9 is sectors written. They give keys such as "sda.sectorsRead".
                // Shorter lines are skipped.
                if (cols.length > 9) {
                    io.setProperty(cols[2] + ".sectorsRead", cols[5]);
                    io.setProperty(cols[2] + ".sectorsWritten", cols[9]);
                }
            }
            return io;
        });
    }

    /** The inputs for estimating the node's power: its CPU count and total memory. */
    public void getEstimationData(NodeCommEventHandler nceh) {
        AsyncIpmiInterfaceImpl.submit(nceh, () -> {
            int cpus = 0;
            // Counts lines beginning "processor". Its output is one per logical CPU.
            for (String line : execute("cat /proc/cpuinfo").split("\n"))
                if (line.startsWith("processor"))
                    cpus++;
            Properties data = new Properties();
            data.setProperty("cpuCount", String.valueOf(cpus));
            for (String line : execute("cat /proc/meminfo").split("\n"))
                if (line.startsWith("MemTotal:"))
                    data.setProperty("memTotal", line.substring(9).trim());
            return data;
        });
    }

    /** Each disk's SMART overall health. */
    public void getSmartData(NodeCommEventHandler nceh) {
        AsyncIpmiInterfaceImpl.submit(nceh, () -> {
            Properties health = new Properties();
            for (String line : execute("smartctl --scan").split("\n")) {
                // The first token of each scan line is the device. Comment lines and lines that
                // are not /dev paths are skipped.
                String device = line.trim().split("\\s+")[0];
                if (!device.startsWith("/dev/"))
                    continue;
                // Matches both report forms, "overall-health self-assessment test result: PASSED"
                // and "SMART Health Status: OK", and keeps the text after the last colon. Devices
                // are queried one after another, and a query that fails ends the whole job.
                for (String answer : execute("smartctl -H " + device).split("\n"))
                    if (answer.contains("overall-health") || answer.contains("Health Status"))
                        health.setProperty(device, answer.substring(answer.lastIndexOf(':') + 1).trim());
            }
            return health;
        });
    }

    /** Closes the SSH session; success goes to the handler only when notify is set. */
    public void disconnect(NodeCommEventHandler nceh, boolean notify) {
        // Runs on the caller's thread, not through submit, so the handler hears of it
        // synchronously, and only when notify is true.
        session.disconnect();
        if (notify)
            nceh.handleEvent(null, null);
    }
}
