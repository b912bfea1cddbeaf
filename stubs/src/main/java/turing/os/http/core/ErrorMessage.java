// Stand-in for the maker's HTTP library (turing.os.http.core): why a request failed.
package turing.os.http.core;

public class ErrorMessage {
    private final String message;

    ErrorMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
