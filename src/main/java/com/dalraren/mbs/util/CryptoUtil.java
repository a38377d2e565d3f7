package com.dalraren.mbs.util;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * CryptoUtil provides an interface for basic AES encryption and decryption
 * with a static encryption key.
 *
 */
public class CryptoUtil {
    
    /**
     * The one shared Cipher keeps state from init to doFinal, so encrypt and decrypt are
     * synchronized to keep calls from interleaving.
     */
    private static Cipher cipher;
    /**
     * Built from a 32-byte array, which selects AES-256.
     */
    private static SecretKeySpec key;
    
    /**
     * Sets up the cipher and key files
     */
    static {
        
        // Must run before the lookup below, which names the provider "BC".
        CryptoUtil.loadSecurityProvider(); //load the BouncyCastle security provider
        
        //set up the cipher for use - AES algorithm, ECB operating mode, and PKCS7 padding
        try {
            // On failure the error is only printed and cipher stays null, so later encrypt and
            // decrypt calls throw NullPointerException.
            cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        }
        catch ( NoSuchAlgorithmException e ) { System.out.println("[CryptoUtil] AES/ECB algorithm does not exist"); }
        catch ( NoSuchProviderException e ) { System.out.println("[CryptoUtil] BC provider does not exist"); }
        catch ( NoSuchPaddingException e ) { System.out.println("[CryptoUtil] PKCS7Padding padding does not exist"); }
        
        //the 32-byte AES key
        byte [] keyBytes = new byte[32]; // REPLACE_WITH_AES_KEY

        //set up the key for use in encrypting and decrypting
        key = new SecretKeySpec(keyBytes, "AES");
    }
    
    /**
     * Attempts to load in the BouncyCastle security package
     */
    public static void loadSecurityProvider() {
        // A provider already installed under the same name is not added again.
        Security.addProvider( new BouncyCastleProvider() );
    }
    
    /**
     * Encrypts a string using AES
     * @param plainText The string to be encrypted
     * @return A base-64 encoded AES encrypted string
     * @throws Exception 
     */
    public static synchronized String encrypt(String plainText) throws Exception {
        //prepare for encryption
        cipher.init(Cipher.ENCRYPT_MODE, key);
        //get the PT as bytes
        byte[] plainTextBytes = plainText.getBytes("UTF-8");
        //prepare an array to hold the resulting padded cipher text
        byte[] cipherText = new byte[cipher.getOutputSize(plainTextBytes.length)];
        //save the number of bytes written so far
        int ctLength = cipher.update(plainTextBytes, 0, plainTextBytes.length, cipherText, 0);
        //finish writing into cipherText
        ctLength += cipher.doFinal(cipherText, ctLength);
        //encode the cipher text as base-64
        return Base64.encodeBase64String(cipherText);
    }
    
    /**
     * Decrypts an encrypted string
     * @param cipherTextBase64 A base-64 encoded AES-encrypted string
     * @return The decrypted string
     * @throws Exception 
     */
    public static synchronized String decrypt(String cipherTextBase64) throws Exception {
        //prepare for decryption
        cipher.init(Cipher.DECRYPT_MODE, key);
        //get the CT as bytes
        byte[] cipherText = Base64.decodeBase64(cipherTextBase64);
        //prepare an array to hold the resulting padded PT
        byte[] plainText = new byte[cipher.getOutputSize(cipherText.length)];
        //save the number of bytes written so far
        int ptLength = cipher.update(cipherText, 0, cipherText.length, plainText, 0);
        //finish writing to plainText
        ptLength += cipher.doFinal(plainText, ptLength);
        // getOutputSize counted padding that is still to be stripped, so only ptLength bytes are
        // decoded; "hello" decrypts from 16 bytes to 5.
        return new String(plainText, 0, ptLength, "UTF-8");
    }
    
    /**
     * Allows direct command-line encryption and decryption using AES
     * @param args The data to be operated on
     */
    public static void main(String[] args) {
        if ( args.length >= 2 ) {
            // Only the exact word "encrypt" encrypts; any other first argument decrypts.
            boolean encryptMode = args[0].equals("encrypt");
            for ( int x = 1; x < args.length; x++ ) {
                // Each argument is handled alone; a failure prints its trace and the loop
                // continues.
                try {
                    if ( encryptMode ) System.out.println(CryptoUtil.encrypt(args[x]));
                    else System.out.println(CryptoUtil.decrypt(args[x]));
                }
                catch ( Exception e ) { e.printStackTrace(); }
            }
        } else {
            System.out.println("Usage: java " +  CryptoUtil.class.getName() 
                    + " <encrypt|decrypt> data...");
        }
    }
    
}
