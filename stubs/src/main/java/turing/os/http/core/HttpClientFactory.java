// Stand-in for the maker's HTTP library (turing.os.http.core): every client type is the plain
// HttpURLConnection client below.
package turing.os.http.core;

import android.content.Context;

public class HttpClientFactory {
    public HttpClientFactory(Context context) {
    }

    public HttpClient getHttpClient(int type) {
        return new HttpClient();
    }
}
