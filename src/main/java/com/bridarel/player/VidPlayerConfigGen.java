/*
 * Declares an encryption-type enum; getUrl returns nothing and always throws NullPointerException.
 */
package com.bridarel.player;

public class VidPlayerConfigGen {
    public static enum EncryptType {
        Unencrypted,
        HLSEncryption,
    }

    public String getUrl() {

        throw new NullPointerException();
    }
}
