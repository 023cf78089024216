// Stand-in for the channel's own SDK (com.lion.*), which no registry serves: only what the plug-in calls.
package com.lion.ccsdk;

public class SdkUser {
    public final String uid;
    public final String token;

    public SdkUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    @Override
    public String toString() {
        return "SdkUser{uid=" + uid + ", token=" + token + "}";
    }
}
