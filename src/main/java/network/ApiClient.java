package network;

import retrofit2.Retrofit;

public class ApiClient {
    /** The app's server, a setting read at each request. */
    public static String baseUrl = "http://localhost/";

    public static Retrofit getClient() {
        return new Retrofit.Builder().baseUrl(baseUrl).build();
    }
}
