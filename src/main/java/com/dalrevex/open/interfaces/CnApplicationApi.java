/*
 * Four hooks named after the Application callbacks; three take the application or the new
 * configuration, and channelOnTerminate takes nothing.
 */
package com.dalrevex.open.interfaces;

import android.app.Application;
import android.content.res.Configuration;

/**
 * Application-level hooks a channel can take.
 */
public interface CnApplicationApi {

    void channelAttachBaseContext(Application application);

    void channelOnCreate(Application application);

    void channelOnConfigurationChanged(Configuration newConfig);

    void channelOnTerminate();
}
