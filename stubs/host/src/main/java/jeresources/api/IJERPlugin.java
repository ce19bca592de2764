// Stand-in for JER's IJERPlugin.
package jeresources.api;

public interface IJERPlugin {
    /** The entrypoint key JER collects its plug-ins from. */
    String entry_point = "jer_mod_plugin";

    void receive(IJERAPI api);
}
