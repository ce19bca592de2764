// Stand-in for JER's JERAPI: only its explicit initialization.
package jeresources.compatibility.api;

import org.apache.logging.log4j.LogManager;

public final class JERAPI {
    public static boolean initialized;

    private JERAPI() {
    }

    public static void init() {
        initialized = true;
        LogManager.getLogger("JER").info("JER API initialized");
    }
}
