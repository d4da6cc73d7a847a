/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, and uses Base64 for the
 * text form of the ciphertext. encryptString and the string form of decrypt turn the key string
 * into UTF-8 bytes and pass them to the byte-array encrypt and decrypt, which build a fresh Cipher
 * on each call. The key bytes are also passed as the IV, which AES-CBC requires to be 16 bytes, so
 * a working key string must encode to exactly 16 UTF-8 bytes. getKeyBytes derives key bytes a
 * different way, from a seeded random generator.
 */
package com.galvetec.helper.encryptionDecryption;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryption {

    /**
     * A null or empty message or key returns "" without encrypting; crypto errors are thrown to
     * the caller.
     */
    public static String encryptString(String message,String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException {
        String encryptedString="";
        if (message != null && key!=null && !message.equals("") && !key.equals(""))
        {
            byte[] message_byte = message.getBytes("UTF-8");
            byte[] key_byte = key.getBytes("UTF-8");

            // The key bytes also serve as the IV
            byte[] encryptedBytes = encrypt(message_byte, key_byte,key_byte);

            String encode = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            // Base64.DEFAULT inserts line breaks every 76 characters and at the end; removing "\n"
            // yields a single-line string.
            encryptedString = encode.replace("\n", "");
        }
        return encryptedString;
    }

    public static byte[] encrypt(byte[] plainTextData,byte[] aesKeyData,byte[] ivData) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        Cipher cipher;
        // A new Cipher is created for each call, so calls share no cipher state.
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        SecretKeySpec aesKey = new SecretKeySpec(aesKeyData, "AES");

        // AES-CBC needs a 16-byte IV; any other length makes init throw
        // InvalidAlgorithmParameterException.
        IvParameterSpec iv = new IvParameterSpec(ivData);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, iv);

        return cipher.doFinal(plainTextData);
    }

    /**
     * Returns "" for a null or empty input or key, the plaintext on success, and the input string
     * unchanged if Base64 decoding or decryption throws.
     */
    public static String decrypt(String encrypted,String key)  {

        String decrypted = "";
        if(encrypted!=null && key!=null && !encrypted.equals("") && !key.equals("")) {
            byte[] encryptedbytes = new byte[0];
            try {
                 // Base64.decode throws IllegalArgumentException on malformed input, which returns
                 // the input as is.
                 encryptedbytes = Base64.decode(encrypted, Base64.DEFAULT);
            }catch (Exception e){
                return encrypted;
            }
            try {
                byte[] key_byte = key.getBytes("UTF-8");

                // Example: a 16-character ASCII key gives 16 bytes, used as both the AES-128 key
                // and the IV; a non-matching key typically ends in BadPaddingException and the
                // input is returned.
                byte[] decryptedBytes = decrypt(encryptedbytes, key_byte, key_byte);
                decrypted = new String(decryptedBytes, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

                return encrypted;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();

                return encrypted;
            } catch (InvalidKeyException e) {
                e.printStackTrace();

                return encrypted;
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();

                return encrypted;
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();

                return encrypted;
            } catch (BadPaddingException e) {
                e.printStackTrace();

                return encrypted;
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();

                return encrypted;
            } catch (Exception e) {
                e.printStackTrace();

                return encrypted;
            }
        }
        return decrypted;
    }

    public static byte[] decrypt(byte[] cipherText, byte[] aesKeyData, byte[] ivData) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecretKeySpec aesKey = new SecretKeySpec(aesKeyData, "AES");
        IvParameterSpec iv = new IvParameterSpec(ivData);
        cipher.init(Cipher.DECRYPT_MODE, aesKey, iv);

        return cipher.doFinal(cipherText);
    }

    /**
     * Returns 16 bytes, since the generator is set up for 128 bits and driven by a SHA1PRNG seeded
     * with the key string's default-charset bytes.
     */
    private static byte[] getKeyBytes(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchProviderException {

        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
        secureRandom.setSeed(key.getBytes());
        keyGenerator.init(128, secureRandom);
        SecretKey secretKey = keyGenerator.generateKey();
        byte[] keyBytes = secretKey.getEncoded();
        return keyBytes;
    }
}
