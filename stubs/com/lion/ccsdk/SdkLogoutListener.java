// Stand-in for the channel's own SDK (com.lion.*), which no registry serves: only what the plug-in calls.
package com.lion.ccsdk;

public interface SdkLogoutListener {

    void onLoginOut();
}
