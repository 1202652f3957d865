package com.ge.med.common.configuration.impl.database;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES decryption of the user and password in the database settings file. Each value there is the
 * Base64 text of its DES/ECB/PKCS5Padding cipher under the key 4366674445533031 (hex).
 */
public class DESEncryptTool {

    private static final byte[] KEY = "CfgDES01".getBytes(StandardCharsets.US_ASCII);

    /**
     * Decrypt the given Base64 text.
     * 
     * @param encrypted
     *            Base64 text of the DES cipher
     * @return the plain text
     * @throws GeneralSecurityException
     *             if the text is not a cipher made with the key
     */
    public String decrypt(String encrypted) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }
}
