package com.bravotec.yygamesdk.bean.req;

/**
 * A whole request, serialized by Gson as {"head":...,"body":...}.
 */
public class ReqContent<T> {
    /**
     * These names become the JSON keys "head" and "body", so renaming them changes the request.
     */
    private ReqHeader head;
    private T body;

    public void setHead(ReqHeader head) {
        this.head = head;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
