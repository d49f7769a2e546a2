package ir.telvobex.components.network;

import android.content.Context;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Holds the one OkHttp client of the application. Once a token is set, every request to the API
 * host carries it, unless the request brings its own Authorization header (as the login does).
 */
public class NetworkClient {
    private final OkHttpClient client;
    private volatile String afraToken;

    public NetworkClient(Context context, String apiHost) {
        client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String token = afraToken;
                    if (token != null && request.header("Authorization") == null
                            && request.url().host().equals(apiHost))
                        request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                    return chain.proceed(request);
                })
                .build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * null stops sending a token.
     */
    public void setAfraToken(String afraToken) {
        this.afraToken = afraToken;
    }
}
