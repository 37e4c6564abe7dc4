/*
 * Builds the CryptoObject a fingerprint prompt needs. The constructor opens AndroidKeyStore once,
 * and each buildCryptoObject call returns a new encrypt-mode Cipher. On API 23 and up with a
 * working key store, that cipher uses one persistent AES key that requires user authentication.
 * Otherwise, or when that key can't be fetched or made, it uses a throwaway in-memory AES key.
 */
package com.melriza.njgjj.launcher.util;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.Log;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 为指纹识别生成 CryptoObject：AndroidKeyStore 中一把要求用户认证的 AES 密钥，配一个加密用的 Cipher。
 * Where the key store isn't there (an emulated device, an old system) it falls back to a plain
 * AES key made in memory, so the fingerprint prompt still works, only without the key binding.
 */
public class CryptoObjectHelper {

    private static final String TAG = "CryptoObjectHelper";
    private static final String KEY_NAME = "com.melriza.njgjj.launcher.fingerprint_key";
    private static final String KEYSTORE_NAME = "AndroidKeyStore";
    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";
    private static final String FALLBACK_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private KeyStore keystore;

    public CryptoObjectHelper() {
        try {
            keystore = KeyStore.getInstance(KEYSTORE_NAME);
            // Loading with null is needed before the key store can be queried. Any failure leaves
            // keystore null, which sends every later call to the fallback.
            keystore.load(null);
        } catch (Exception e) {
            Log.w(TAG, "AndroidKeyStore not available: " + e);
            keystore = null;
        }
    }

    public FingerprintManagerCompat.CryptoObject buildCryptoObject() throws Exception {
        return new FingerprintManagerCompat.CryptoObject(createCipher());
    }

    private Cipher createCipher() throws Exception {
        // KeyGenParameterSpec exists only from API 23, so older systems go straight to the
        // fallback.
        if (keystore == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return createFallbackCipher();
        }
        Key key;
        // Only failures to get or create the key fall back; an exception from Cipher.getInstance
        // or init below reaches the caller of buildCryptoObject.
        try {
            key = getKey();
        } catch (Exception e) {
            Log.w(TAG, "no key from AndroidKeyStore: " + e);
            return createFallbackCipher();
        }
        // The transformation matches the key's CBC block mode and PKCS7 padding, which the key
        // store enforces when the cipher is initialised.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher;
    }

    private Key getKey() throws Exception {
        // The key is generated only when no entry exists; later calls, and later runs of the app,
        // reuse the entry under KEY_NAME.
        if (!keystore.isKeyEntry(KEY_NAME)) {
            createKey();
        }
        return keystore.getKey(KEY_NAME, null);
    }

    private void createKey() throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_NAME);
        KeyGenParameterSpec keyGenSpec = new KeyGenParameterSpec.Builder(KEY_NAME,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .build();
        keyGen.init(keyGenSpec);
        keyGen.generateKey();
    }

    private Cipher createFallbackCipher() throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        keyGen.init(128);
        SecretKey key = keyGen.generateKey();
        Cipher cipher = Cipher.getInstance(FALLBACK_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher;
    }
}
