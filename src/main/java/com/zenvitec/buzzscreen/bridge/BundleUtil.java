/*
 * Turns a Bundle into compact bytes and back, reads boolean flags from another installed package's
 * manifest meta-data, and packs ints into four bytes. To serialize, the Bundle is written into a
 * Parcel, marshalled to raw bytes and gzip-compressed; deserializeBundle reverses those steps in
 * the opposite order. isEncryptionEnabled is readPartnerMetaFlag applied to one fixed key.
 * intToBytes and bytesToInt are exact inverses over the little-endian byte order.
 */
package com.zenvitec.buzzscreen.bridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Util for (De)compress the bundle and reading partner meta-data
 */
class BundleUtil {
    /**
     * Read the boolean value of the Bundle tag.
     */
    static boolean readPartnerMetaFlag(Context applicationContext, String partnerPackage, String key) {
        // Stays false when the package is not installed or has no meta-data, and Bundle.getBoolean
        // also yields false for an absent key.
        boolean value = false;
        try {
            Bundle metaData = applicationContext.getPackageManager().getApplicationInfo(partnerPackage, PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                value = metaData.getBoolean(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.d("Util", "Partner package is not found: " + partnerPackage);
        }
        return value;
    }

    /**
     * Check that integration of encryption support enabled
     */
    static boolean isEncryptionEnabled(Context applicationContext, String partnerPackage) {
        return readPartnerMetaFlag(applicationContext, partnerPackage, "com.zenvitec.buzzscreen.bridge.support_encryption_curve25519_chacha20_poly1305");
    }

    /**
     * Convert the Bundle object to ByteArray
     *
     * @param value Data to convert
     */
    static byte[] serializeBundle(Bundle value) {
        Parcel p = Parcel.obtain();
        byte[] byteArray = null;
        try {
            p.writeBundle(value);

            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(new BufferedOutputStream(bo));
            gzipOutputStream.write(p.marshall());
            // Closing must come before toByteArray: it flushes the buffered stream and writes the
            // gzip trailer, without which the bytes are truncated.
            gzipOutputStream.close();
            byteArray = bo.toByteArray();
        } catch (IOException e) {
            LogHelper.e("Util", "serializeBundle: " + e.fillInStackTrace());
        }

        // Null when compression throws an IOException.
        return byteArray;
    }

    /**
     * Convert the ByteArray of the encoded value to Bundle
     *
     * @param bytes Data to convert
     */
    static Bundle deserializeBundle(byte[] bytes) {
        Parcel p = Parcel.obtain();

        Bundle bundle;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(bytes));

            int len;
            while ((len = gzipInputStream.read(buffer)) != -1) {
                bo.write(buffer, 0, len);
            }
            gzipInputStream.close();

            // Unmarshalling leaves the read position at the end of the data, so it is rewound
            // before readBundle.
            p.unmarshall(bo.toByteArray(), 0, bo.size());
            p.setDataPosition(0);
            bundle = p.readBundle();

        } catch (IOException e) {
            e.printStackTrace();
            // Input that is not valid gzip yields null rather than an exception.
            bundle = null;
        } finally {
            p.recycle();
        }

        return bundle;
    }

    /**
     * Convert the little-endian ByteArray to int value
     */
    static int bytesToInt(byte[] bytes) {
        // Needs at least four bytes; the last byte is left unmasked because its sign bits are
        // shifted out anyway, e.g. {0x01,0x02,0x00,0xFF} gives 0xFF000201.
        return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3]) << 24;
    }

    /**
     * Convert the int value to little-endian ByteArray
     */
    static byte[] intToBytes(int i) {
        byte[] bytes = new byte[4];

        // For 513 (0x0201) this produces {0x01,0x02,0x00,0x00}, lowest byte first.
        bytes[3] = (byte) (i >> 24);
        bytes[2] = (byte) (i >> 16);
        bytes[1] = (byte) (i >> 8);
        bytes[0] = (byte) (i);

        return bytes;
    }
}
