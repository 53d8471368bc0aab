package ni.ipmilib;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Asynchronous IPMI-over-LAN client: each request runs ipmitool (lanplus) off the caller's thread
 * and answers the handler.
 */
public class AsyncIpmiInterfaceImpl {

    private String host = "";
    private String user = "";
    private String password = "";
    private String key = "";
    private String cipherSuite = "AUTO";
    private int timeout = 3;

    public void init(String host, String user, String password, String key, String cipherSuite, int timeout) {
        this.host = host;
        this.user = user;
        this.password = password;
        this.key = key;
        this.cipherSuite = cipherSuite;
        this.timeout = timeout;
    }

    /** Runs the job on its own thread; its value, or the exception it throws, goes to the handler. */
    public static void submit(final NodeCommEventHandler nceh, final Callable<Object> job) {
        // Every job gets a new thread and no pool is used. The handler therefore runs on that
        // thread, never on the caller's.
        new Thread(() -> {
            Object result;
            try {
                result = job.call();
            } catch (Exception e) {
                // The return makes each job call the handler exactly once: (null, error) on
                // failure, (result, null) on success. A job that returns null also answers (null,
                // null).
                nceh.handleEvent(null, e);
                return;
            }
            nceh.handleEvent(result, null);
        }).start();
    }

    /** Reads a whole stream as text. */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read gives -1 at end of stream, which ends the loop. With a 4096-byte buffer it never
        // returns 0.
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        // The text is decoded only after all bytes are read, so a UTF-8 character split across two
        // reads stays whole.
        return out.toString("UTF-8");
    }

    /** Runs one ipmitool command against the BMC and returns its output. */
    public String execute(String... command) throws PluginOperationFailedException {
        // -E makes ipmitool take the password from IPMI_PASSWORD. -N is the timeout in seconds.
        List<String> args = new ArrayList<String>(Arrays.asList("ipmitool", "-I", "lanplus", "-H", host,
                "-U", user, "-E", "-N", String.valueOf(timeout)));
        // An empty key adds no -k.
        if (key.length() > 0)
            args.addAll(Arrays.asList("-k", key));
        // "AUTO", in any case, adds no -C, so ipmitool picks the cipher suite itself.
        if (!"AUTO".equalsIgnoreCase(cipherSuite))
            args.addAll(Arrays.asList("-C", cipherSuite));
        args.addAll(Arrays.asList(command));
        ProcessBuilder pb = new ProcessBuilder(args);
        // the password goes through the environment, so it is not on the process list
        pb.environment().put("IPMI_PASSWORD", password);
        try {
            Process p = pb.start();
            String out = read(p.getInputStream());
            String err = read(p.getErrorStream());
            // On a non-zero exit, stderr becomes the message and stdout is dropped.
            if (p.waitFor() != 0)
                throw new PluginOperationFailedException(err.trim());
            return out;
        } catch (IOException | InterruptedException e) {
            throw new PluginOperationFailedException("ipmitool failed: " + e);
        }
    }

    /** The unit ipmitool shows for a sensor of this type. */
    public static String unit(NodeCapabilityType type) {
        // Every type other than THERMAL maps to Watts.
        return type == NodeCapabilityType.THERMAL ? " degrees C" : " Watts";
    }

    /** Answers the first sensor reading of this type (degrees C or Watts) as a Double. */
    public void getMeasurement(final NodeCapabilityType type, NodeCommEventHandler nceh) {
        submit(nceh, () -> {
            for (String line : execute("sdr", "list", "full").split("\n")) {
                String[] cols = line.split("\\|");
                // The first row whose second column ends in the unit wins. For example, "CPU Temp
                // | 35 degrees C | ok" gives 35.0.
                if (cols.length > 1 && cols[1].trim().endsWith(unit(type)))
                    return Double.valueOf(cols[1].trim().split(" ")[0]);
            }
            throw new PluginOperationFailedException("No " + type + " sensor");
        });
    }
}
