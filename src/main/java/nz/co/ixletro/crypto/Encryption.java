/*
 * Turns passwords into Base64 DES ciphertext and back. It uses one key that the constructor builds
 * and stores in a static field, so every instance shares whichever key was created most recently.
 * Create an instance before calling either method. Errors are swallowed, so on failure encryption
 * returns null and decryption returns an empty string.
 */
package nz.co.ixletro.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Encryption {

    /**
     * Shared by all instances; keeps its earlier value, null at first, when key creation fails.
     */
    private static SecretKey key;

    public Encryption(){
        String secretKey = "";
        try {
                byte[] keyAsBytes = secretKey.getBytes("UTF8");
                DESKeySpec keySpec = new DESKeySpec(keyAsBytes);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                key = keyFactory.generateSecret(keySpec);
        } catch (Exception e) {        

        }
    }

    public String encryptPassword(String userpw) {
        String encrypedPwd = null;
        try {
                byte[] cleartext = userpw.getBytes("UTF8");      

                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.ENCRYPT_MODE, key);      
                encrypedPwd = Base64.encodeToString(cipher.doFinal(cleartext),Base64.DEFAULT);        

        } catch (Exception e) { 
        }
        return encrypedPwd;
    }

    public String decryptPassword(String userpw) {
        String pw = "";
        try {
                byte[] encrypedPwdBytes = Base64.decode(userpw, Base64.DEFAULT);
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, key);

                pw =new String(cipher.doFinal(encrypedPwdBytes),"UTF8");
        } catch (Exception e) {
        }
        return pw;
    }
}
