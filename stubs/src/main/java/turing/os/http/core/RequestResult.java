// Stand-in for the maker's HTTP library (turing.os.http.core): the body of a successful reply.
package turing.os.http.core;

public class RequestResult {
    private final String content;

    public RequestResult(String content) {
        this.content = content;
    }

    public Object getContent() {
        return content;
    }
}
