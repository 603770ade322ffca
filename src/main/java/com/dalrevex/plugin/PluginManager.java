/*
 * Created eagerly as one process-wide holder, so getCnPluginDispatcher returns null only after
 * null has been set.
 */
package com.dalrevex.plugin;

/**
 * Holds the plugin dispatcher; until one is set, calls go to a dispatcher that does nothing.
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();
    private CnPluginDispatcher cnPluginDispatcher = new CnPluginDispatcher() {
    };

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public CnPluginDispatcher getCnPluginDispatcher() {
        return cnPluginDispatcher;
    }

    /**
     * Replaces the dispatcher for later lookups; a caller still holding the earlier one keeps
     * using it.
     */
    public void setCnPluginDispatcher(CnPluginDispatcher cnPluginDispatcher) {
        this.cnPluginDispatcher = cnPluginDispatcher;
    }
}
