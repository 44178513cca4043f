package com.zenvitec.buzzscreen.bridge;

import android.util.Base64;

import java.util.Arrays;

/**
 * Wraps the bytes of a key used in the handshake with the peer; it can be converted to and from a base64 string.
 */

class KeyBytes {

    private byte[] keyBytes;

    /**
     * Used only by fromBase64, which sets the bytes after construction.
     */
    private KeyBytes() {}

    /**
     * Make a key wrapper with given bytes
     *
     * @param keyBytes bytes of the key
     */
    KeyBytes( byte[] keyBytes ) {

        // The array is stored as given, so changes to it from the caller show through this key.
        this.keyBytes = keyBytes;
    }

    /**
     * Make a key wrapper with base64 encoded String
     *
     * @param base64String base64 encoded String
     * @return a created {@link KeyBytes} instance
     */
    static KeyBytes fromBase64( String base64String ) {

        KeyBytes newKeyBytes = new KeyBytes();
        // Base64.decode throws IllegalArgumentException on bad input.
        newKeyBytes.keyBytes = Base64.decode( base64String, Base64.DEFAULT );

        return newKeyBytes;
    }

    /**
     * @return the base64 encoded string
     */
    String toBase64() {

        return Base64.encodeToString( keyBytes, Base64.DEFAULT );
    }

    /**
     * @return the byte array in itself
     */
    byte[] getBytes() {

        // Returns the stored array itself, so a caller that changes it also changes this key.
        return keyBytes;
    }

    /**
     * It's almost similar to {@link #equals(Object)}.
     *
     * @param object a {@link KeyBytes} instance
     * @return whether keys in two instance equals
     */
    boolean isSameKey( Object object ) {

        // Unlike equals, two keys that both hold no bytes count as different.
        if ( object == null || !( object instanceof KeyBytes ) ) { return false; }

        KeyBytes another = ( KeyBytes ) object;

        if ( another.keyBytes == null ) { return false; }
        if ( this.keyBytes == null ) { return false; }

        return Arrays.equals( another.keyBytes, this.keyBytes );
    }

}
