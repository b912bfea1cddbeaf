// Stand-in for the maker's HTTP library (turing.os.http.core), which no registry serves: the
// listener of HttpClient.postRequest, called on the main looper.
package turing.os.http.core;

public interface HttpConnectionListener {
    void onSuccess(RequestResult result);

    void onError(ErrorMessage errorMessage);
}
