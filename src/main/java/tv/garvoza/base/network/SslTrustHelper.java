/*
 * Opens HTTPS connections with a TLS SSLContext built from the platform's default key managers,
 * trust managers and random source. The constructor sets the default hostname verifier to the one
 * already in place.
 */
package tv.garvoza.base.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SslTrustHelper {

    public SslTrustHelper(){
        useDefaultHostnameVerifier();
    }

    protected void useDefaultHostnameVerifier() {
        // Keeps the platform's hostname check for HTTPS connections
        HttpsURLConnection.setDefaultHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }

    protected HttpURLConnection openConnection(URL url) throws IOException {
        // The cast needs an https URL; an http URL throws ClassCastException.
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        try {
            final SSLContext sslContext = createSslContext();
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        return connection;
    }

    private SSLContext createSslContext() throws NoSuchAlgorithmException, KeyManagementException {
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        // Uses the platform's default trust managers
        sslContext.init(null, null, null);

        return sslContext;
    }
}
