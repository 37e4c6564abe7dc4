/*
 * Stateless RSA helpers. encryptByPublicKey turns text into UTF-8 bytes, encrypts them in 117-byte
 * pieces with the public key and Base64-encodes the joined ciphertext. decryptByPrivateKey
 * Base64-decodes, decrypts in 128-byte pieces with the private key and rebuilds the UTF-8 text.
 * Both keys are parsed from their Base64 constants on every call, and both directions share
 * doFinal for the segment loop.
 */
package com.melriza.njgjj.launcher.util.RSA;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA layer of the gateway messages: requests are encrypted with the public key, replies are
 * decrypted with the private key. Text longer than one RSA block is handled in segments.
 */
public class RSAEncrypt {

    /** 1024-bit key pair, Base64 of the X.509 public and PKCS#8 private encodings. */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/4VafG/5zdzGlqB7iDv05Qethpp1Bbq+7jUNS4vpLPpnTMvPKB4Z+GkO6xh7R17LKw2EvkObfKqZTrzEgjt588dT8R0Svz4yI9meOyTZJKOhKJheDWSDosw7xBNDnCdvXMnp9rxW4VpP+lqqNXhhJs/kEZ4ud6bTNLDdUy2dl6QIDAQAB";
    public static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgWNCwANBQ/zSv2g/tL8FyZrKcRM/FpQ19NqwXBdy6yYE5Xn+xw+qkXl77qIlt2pL3iSOlPLzniWRO+E5b4gwpEjEQZH2gnb2KaLKG/PoGz9M66JVnfx9BaqL6TSTOkkUeCF6TmU17kqrv7xFrrCo/0Aqt0kVUmv+FTcp18elO5hB2ODI0UuHuVJSOSQuXGtWY/Q9tGBCT/6+jdg3l6rOb4BQo3TiOhsWae2fug6sUZOoZhC9wO2kZO6rVTtnBVHhT/1Ya3Gm2JwYtGkPv8SR5jnU3DSxFtwUjdeMRTuQ+U5oGIBwqLt/IAcI+wEh6xlPzKPbUqJquIy1aJe2aw78yC5r/EzjZ4YYu+epzyahAKXSFCQHOpBnLmyK1RuMYeYbprG609W75gqXhv/zRZMIgINQe0NAn8ucHLz99oGOWFvrLwIW0V+6syTlbZLacgaC7xOMMOMyVgWbH2MTqHfxPllYRGrbgLOJNR0gwrDrd/3yeOqyOdbPpaQhktOLwUct4gGurXxboIz/NqTxBFBzBGYSt7SJaYKylmJbKf+IkqiDsMqsX8wjoX//A0EBLlK1h44T8kWn3B1D1F2LSFbRwZHC1yeWoe0K6SoHOTJMk8f8xgJ5IkdgaNRgbIQ6r/FEmCuUi2GVF5scMAp5v7Q5fsjNBJpebdq0GY8G6YCO/9FeEFZokBUKKUWwf/wgGkv0SEJej58/6YN/PV/DSx6/qq4Sy8F2wpan/xDsKRuT9rjHTFPARMve2UPnQtQaIcBNnfZaGdoEX+JIVCvicvcX/MrDYlP5l7pTPTC";

    /**
     * With a 1024-bit key one block is 128 bytes, and PKCS#1 v1.5 padding takes 11 of them,
     * leaving 117 bytes of plain data per block.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * Each encrypted piece is exactly one 128-byte block, so ciphertext is cut on 128-byte
     * boundaries. A 300-byte text encrypts as 117 + 117 + 66 bytes into 3 × 128 = 384 bytes, which
     * decrypt back as three pieces.
     */
    private static final int MAX_DECRYPT_BLOCK = 128;

    public static String encryptByPublicKey(String text) throws Exception {
        return encrypt(text, publicKey());
    }

    public static String decryptByPrivateKey(String text) throws Exception {
        return decrypt(text, privateKey());
    }

    private static String encrypt(String text, Key key) throws Exception {
        return Base64.getEncoder().encodeToString(doFinal(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8), MAX_ENCRYPT_BLOCK));
    }

    private static String decrypt(String text, Key key) throws Exception {
        // The pieces are joined before decoding, so a multi-byte UTF-8 character split between two
        // pieces is rebuilt whole.
        return new String(doFinal(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(text), MAX_DECRYPT_BLOCK), StandardCharsets.UTF_8);
    }

    private static Key publicKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
    }

    private static Key privateKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
    }

    private static byte[] doFinal(int mode, Key key, byte[] data, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Cipher.doFinal resets the cipher to its initialized state, so one instance serves every
        // piece. Empty input skips the loop and yields no bytes.
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
