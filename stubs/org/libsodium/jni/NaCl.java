// Stand-in for libsodium-jni (org.libsodium.jni): not served by any registry; only the members this project calls.
// The work is handed to Bouncy Castle (see Sodium), so there is no native library to load.
package org.libsodium.jni;

public class NaCl {
    private static final Sodium SODIUM = new Sodium();

    public static Sodium sodium() {
        return SODIUM;
    }
}
