/*
 * Wraps one BlockCipher built with 32 and passes byte arrays through its encrypt and decrypt,
 * letting GeneralSecurityException propagate to the caller.
 */
package com.baidu.ailegal;

import java.security.GeneralSecurityException;

public class EncryptionHelper {

    private BlockCipher cipher;

    public EncryptionHelper() {
        this.cipher = new BlockCipher(32);
    }

    public byte[] encrypt(byte[] input) throws GeneralSecurityException {

        return this.cipher.encrypt(input);
    }

    public byte[] decrypt(byte[] encrypted) throws GeneralSecurityException {
        return this.cipher.decrypt(encrypted);
    }
}
