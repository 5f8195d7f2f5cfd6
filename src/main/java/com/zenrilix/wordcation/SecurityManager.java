/*
 * Computes a Base64 SHA digest of the installed package's signing certificate and compares it with
 * an expected string. A mismatch is sent to analytics with the caller's tag and logged.
 */
package com.zenrilix.wordcation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityManager {
    private static final String B_APP_SIGNATURE = "lzeC2Y/M05qRvwjqR6Vp2MuVy+w=";
    /**
     * Public and non-final; verifySigningCertificate compares against whatever value this field
     * holds at call time.
     */
    public static String mAppSignature = B_APP_SIGNATURE;

    /**
     * When there are several signatures, only the last one's digest is kept. If the lookup or the
     * digest fails, the result is "", which never equals a non-empty expected value. trim strips
     * the newline that Base64.DEFAULT appends.
     */
    private static String computeSignatureHash(Context c) {
        String signatures = "";

        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(
                    c.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                signatures = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
        return signatures.trim();
    }

    /**
     * Returns true only on an exact string match; tag is used only as the analytics label.
     */
    public static boolean verifySigningCertificate (Context c, final String tag) {
        boolean result = (computeSignatureHash(c).equals(mAppSignature));
        if (!result) {
            AnalyticsManager.sendEvent("security", "cert_mismatch", tag);
            Log.e("Signature", "Signature mismatch");
        }

        return result;
    }
}
