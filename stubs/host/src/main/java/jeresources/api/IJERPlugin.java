// Stand-in for JER's IJERPlugin.
package jeresources.api;

public interface IJERPlugin {
    void receive(IJERAPI api);
}
