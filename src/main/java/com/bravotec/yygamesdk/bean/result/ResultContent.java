package com.bravotec.yygamesdk.bean.result;

/**
 * A whole response {"head":...,"body":...}. head carries the status code; body is the payload,
 * typed by the API method.
 */
public class ResultContent<T> {
    private ResultHead head;
    private T body;

    /**
     * Check the code in head before using body; for an error, the text is in responseMsg.
     */
    public ResultHead getHead() {
        return head;
    }

    public T getBody() {
        return body;
    }
}
