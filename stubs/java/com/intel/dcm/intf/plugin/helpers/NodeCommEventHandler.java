// Stand-in for the host's plug-in API (the management console's; no registry serves it).
package com.intel.dcm.intf.plugin.helpers;

/** Every asynchronous answer: a result with a null error, or null with the error. */
public interface NodeCommEventHandler {
    void handleEvent(Object result, Exception error);
}
