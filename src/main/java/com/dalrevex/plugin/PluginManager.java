package com.dalrevex.plugin;

/**
 * Holds the plugin dispatcher; until one is set, calls go to a dispatcher that does nothing.
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();
    private CPluginIDispatcher cnPluginIDispatcher = new CPluginIDispatcher() {
    };

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public CPluginIDispatcher getCnPluginIDispatcher() {
        return cnPluginIDispatcher;
    }

    public void setCnPluginIDispatcher(CPluginIDispatcher cnPluginIDispatcher) {
        this.cnPluginIDispatcher = cnPluginIDispatcher;
    }
}
