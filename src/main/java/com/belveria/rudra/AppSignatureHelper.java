/*
 * Returns one short hash per signing certificate, built from the wrapped Context's own package
 * name and PackageManager; nothing is cached, so each call looks the package up and hashes again.
 */
package com.belveria.rudra;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Computes the SMS Retriever app hash for each signing certificate of the installed package: the
 * first 11 characters of the unpadded base64 SHA-256 of "<packageName> <signature chars>".
 */
public class AppSignatureHelper extends ContextWrapper {

    public AppSignatureHelper(Context context) {
        super(context);
    }

    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();
        try {
            String packageName = getPackageName();
            // GET_SIGNATURES fills the signatures array of the returned PackageInfo, and the loop
            // below adds one hash per entry in that array.
            Signature[] signatures = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                String appInfo = packageName + " " + signature.toCharsString();
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                byte[] hashSignature = messageDigest.digest(appInfo.getBytes(StandardCharsets.UTF_8));
                String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
                // SHA-256 gives 32 bytes, which is 43 base64 characters without padding (256 bits
                // / 6 rounded up), so taking 11 characters keeps the first 66 bits of the digest.
                appCodes.add(base64Hash.substring(0, 11));
                Log.d("appsignature", "pkg: " + packageName + " -- hash: " + base64Hash.substring(0, 11));
            }
        } catch (Exception e) {
            // Any failure, such as the package lookup or the digest algorithm, is only logged, so
            // the caller gets the hashes added before it, possibly an empty list.
            Log.d("appsignature", "no signature " + e.toString());
        }
        return appCodes;
    }
}
