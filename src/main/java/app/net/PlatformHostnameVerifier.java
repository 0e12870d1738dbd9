/*
 * Sends hostname verification to whatever default verifier HttpsURLConnection holds when a check
 * runs.
 */
package app.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Passes every hostname check to HttpsURLConnection's default verifier.
 */
public class PlatformHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // The default is fetched per call, so a later setDefaultHostnameVerifier applies to later
        // checks.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
