/*
 * Stand-in for the Play licensing library: the obfuscator that the policy would store its answer
 * with. Nothing is stored without a licence server, so it holds nothing.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
