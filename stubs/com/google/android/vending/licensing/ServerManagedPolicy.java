/*
 * Stand-in for the Play licensing library: the policy that would keep the licence server's answer
 * in the app's obfuscated preferences. Without a licence server it has no answer to keep.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
