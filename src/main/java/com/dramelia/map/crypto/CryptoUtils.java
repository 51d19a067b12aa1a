/*
 * Provides AES encryption, SHA-256 hashing and the key material the app keeps in preferences.
 * deriveUnlockKey hashes a password with a salt that getSalt creates once and stores under
 * salt_key. saveUnlockKey and getUnlockKey keep a string under unlock_key. saveMasterKey encrypts
 * raw key bytes and stores them Base64-encoded under master_key, and getMasterKey decodes them
 * back. The stream methods encrypt or decrypt with a given key, and encryptWithNewKey also
 * replaces the shared AppConfig.secretKey.
 */
package com.dramelia.map.crypto;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Serves both as the SecretKeySpec algorithm and as the Cipher transformation, so every cipher
     * here uses the provider's default mode and padding for AES.
     */
    private static final String keyAlgorithm = "AES";
    /**
     * Holds 62 characters; randomString picks among them with SecureRandom.nextInt(62).
     */
    private static final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int alphabetLength = alphabet.length();


    /**
     * The argument counts bits, not characters: the result has length / 8 characters, so
     * randomString(128) gives 16 characters and any length under 8 gives an empty string.
     */
    public static String randomString(int length) {

        int newLength = length / 8;
        SecureRandom rnd = new SecureRandom();
        StringBuffer sb = new StringBuffer(newLength);
        for (int i = 0; i < newLength; i++) {
            sb.append(alphabet.charAt(rnd.nextInt(alphabetLength)));
        }

        return sb.toString();
    }

    public static String getUnlockKey(Activity activity) {
        return AppUtils.getStringPreference(activity, "unlock_key").trim();
    }


    /**
     * SHA-256 gives 32 bytes, which Base64 encodes as 44 characters; Base64.DEFAULT appends a
     * newline, and trim removes it so stored and compared values match.
     */
    public static String hashBase64(String plaintext) {
        byte[] hashed = CryptoUtils.sha256(plaintext);
        return Base64.encodeToString(hashed, Base64.DEFAULT).trim();
    }


    /**
     * Returns null instead of throwing when decoding or key construction fails, so callers must
     * check for null; loadKey below does the same for raw bytes.
     */
    public static Key keyFromBase64(Activity activity, String base64Key) {
        Key key = null;
        try {
            byte[] keyBytes = Base64.decode(base64Key, Base64.DEFAULT);
            key = CryptoUtils.keyFromBytes(keyBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }


    public static Key loadKey(Activity activity, byte[] keyBytes) {
        Key key = null;
        try {
            key = CryptoUtils.keyFromBytes(keyBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * Wraps the bytes as an AES key without checking the length; AES accepts only 16, 24 or 32
     * bytes, and any other length is rejected later at Cipher.init.
     */
    public static Key keyFromBytes(byte[] keyBytes) {
        return new SecretKeySpec(keyBytes, keyAlgorithm);
    }

    public static void ensureDirectories() {
        File mapDir = new File(AppConfig.mapDirectory);
        if (!mapDir.exists()) {
            mapDir.mkdirs();
        }
        File offlineDir = new File(AppConfig.offlineDirectory);
        if (!offlineDir.exists()) {
            offlineDir.mkdirs();
        }
    }


    /**
     * Any exception is printed and nothing is stored, so master_key keeps its previous value.
     */
    public static void saveMasterKey(Activity activity, byte[] keyBytes, Key key) {
        try {
            byte[] encryptedMasterKey = CryptoUtils.encryptBytes(keyBytes, key);
            String masterKeyBase64 = Base64.encodeToString(encryptedMasterKey, Base64.DEFAULT);
            AppUtils.setStringPreference(activity, "master_key", masterKeyBase64);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing salt_key makes the next getSalt call create a new salt, so later derived unlock
     * keys differ for the same password.
     */
    public static void reset(Context context) {
        File offlineDir = new File(AppConfig.offlineDirectory);
        if (offlineDir.exists()) {
            AppUtils.deleteRecursive(offlineDir);
        }
        AppUtils.removePreference(context, "master_key");
        AppUtils.removePreference(context, "unlock_key");
        AppUtils.removePreference(context, "salt_key");
        AppUtils.setBooleanPreference(context, "is_first_time", true);
    }


    public static boolean encryptWithNewKey(InputStream input, OutputStream output) {
        boolean success = false;
        try {
            // randomBytes(128) yields 128 / 8 = 16 bytes, an AES-128 key, and this key is stored
            // in AppConfig.secretKey before encryption starts, even if encryption then fails.
            AppConfig.secretKey = keyFromBytes(randomBytes(128));
            ensureDirectories();
            try {
                success = encryptStream(input, output, AppConfig.secretKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }


    /**
     * Closing the CipherOutputStream runs the cipher's final step and closes the output, and the
     * input is closed too, so the caller gives up both streams; any exception turns the result to
     * false.
     */
    public static boolean encryptStream(InputStream input, OutputStream output, Key key) {
        boolean success = true;
        try {
            Cipher c = Cipher.getInstance(keyAlgorithm);
            c.init(Cipher.ENCRYPT_MODE, key);
            CipherOutputStream cipherOut = new CipherOutputStream(output, c);

            byte[] buffer = new byte[8];
            int len;
            while ((len = input.read(buffer)) != -1) {
                cipherOut.write(buffer, 0, len);
            }

            cipherOut.flush();
            // The last padded block is written only here; flush alone does not emit it.
            cipherOut.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * One-shot encryption of a whole array; unlike the stream methods, errors propagate to the
     * caller.
     */
    public static byte[] encryptBytes(byte[] bytes, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(keyAlgorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(bytes);
    }


    /**
     * Once stored, the same salt is returned on every later call until reset removes salt_key;
     * randomString(128) makes it 16 characters.
     */
    public static String getSalt(Activity activity) {
        String secureSalt = AppUtils.getStringPreference(activity, "salt_key");
        if (secureSalt.equalsIgnoreCase("")) {
            secureSalt = randomString(128);
            AppUtils.setStringPreference(activity, "salt_key", secureSalt);
        }
        return secureSalt.trim();
    }

    public static void saveUnlockKey(Activity activity, String unlockKey) {
        AppUtils.setStringPreference(activity, "unlock_key", unlockKey);
    }

    /**
     * Returns the bytes saveMasterKey stored, still encrypted; an empty preference gives null.
     */
    public static byte[] getMasterKey(Activity activity) {
        String masterKey = AppUtils.getStringPreference(activity, "master_key");
        if (!masterKey.equalsIgnoreCase("")) {
            return Base64.decode(masterKey, Base64.DEFAULT);
        }
        return null;
    }


    public static byte[] newRandomKey(Activity activity) {
        return randomBytes(256);
    }


    /**
     * Closing the cipher stream also closes input, and success is set only after the output and
     * both streams are closed.
     */
    public static boolean decryptStream(InputStream input, OutputStream output, Key key) {
        boolean success = false;
        try {
            Cipher c = Cipher.getInstance(keyAlgorithm);
            c.init(Cipher.DECRYPT_MODE, key);
            CipherInputStream cIn = new CipherInputStream(input, c);

            final int blockSize = 8;
            final byte[] block = new byte[blockSize];
            int length;
            while ((length = cIn.read(block)) != -1) {
                output.write(block, 0, length);
            }

            output.flush();
            output.close();
            cIn.close();

            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }


    /**
     * Uses integer division, so 128 gives 16 bytes, 256 gives 32 and 100 gives 12.
     */
    public static byte[] randomBytes(int bits) {
        int length = bits / 8;
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }


    public static byte[] sha256(String plaintext) {
        String algorithm = "SHA-256";
        byte[] bytesOfMessage = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.reset();
        try {
            bytesOfMessage = md.digest(plaintext.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytesOfMessage;
    }


    public static byte[] decryptBytes(byte[] bytes, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(keyAlgorithm);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(bytes);
    }


    /**
     * Appends the stored salt from getSalt, creating it on first use, and returns the trimmed
     * Base64 SHA-256 hash, so a password maps to the same key only while salt_key is kept.
     */
    public static String deriveUnlockKey(Activity activity, String password) {
        if (password.length() > 4)
            return hashBase64(password.substring(0, 4) + getSalt(activity)).trim();
        return hashBase64(password + getSalt(activity)).trim();
    }


}
