package security;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signed JSON against its Base64 signature with the app's Base64 RSA public
 * key, SHA1withRSA being how the store signs purchases.
 */
public class SignatureVerifier {

    /**
     * True only for a valid signature: an empty key, data or signature fails, and a key that can't
     * be read throws IOException.
     */
    public static boolean verify(String base64PublicKey, String signedData, String signature) throws IOException {
        // Null or empty inputs return false before the key is parsed, so an unreadable key is not
        // reported in that case.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key;
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // A key that cannot be decoded or parsed is raised as IOException, kept apart from a
            // signature that merely fails.
            throw new IOException("Invalid public key", e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // getBytes() uses the default charset, UTF-8 on Android. These bytes must match the
            // signed JSON exactly.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Malformed Base64 in the signature or an unavailable algorithm gives false, not an
            // exception.
            return false;
        }
    }
}
