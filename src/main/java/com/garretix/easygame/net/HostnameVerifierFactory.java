/*
 * Supplies the hostname check that ApiClient installs on its OkHttp client.
 */
package com.garretix.easygame.net;

import com.garretix.sdk.common.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HostnameVerifierFactory {

    public static HostnameVerifier create() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                String peerHost = session.getPeerHost();
                // Accepts only when the requested hostname equals the session's peer host exactly,
                // case included, and the platform default verifier also agrees; each rejection is
                // logged with the peer host.
                boolean result = hostname.equals(peerHost)
                        && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                if (!result) {
                    Logger.debug("OkHttp", "hostnameverifyer false peerHost: " + peerHost);
                }
                return result;
            }
        };
    }
}
