/*
 * Looks up resource ids by type and name in the game's package, through the Application that
 * MuMuApiImpl keeps at init.
 */
package com.obbedex.services.activity;

import android.app.Application;

import com.obbedex.services.core.MuMuApiImpl;

public class ResourceUtil {

    /**
     * The id of the SDK's resource, as merged into the game's package.
     */
    public static int getId(String type, String name) {
        // init must have run first, since before it this Application is null.
        Application application = MuMuApiImpl.getApplication();
        return application.getResources().getIdentifier(name, type, application.getPackageName());
    }
}
