/*
 * Holds a parsed server answer: its status, the id of the request it answers, and a JSON body that
 * may be null. The values are set once in the constructor and have no setters. ResponseFactory
 * creates anonymous subclasses of it.
 */
package ir.melvomex.chameco.iranmetro.server.responses;

import org.json.JSONObject;

public abstract class Response {
    private ResponseStatus status;
    private int reqId;
    private JSONObject body;

    protected Response(ResponseStatus status, int reqId, JSONObject body) {
        this.status = status;
        this.reqId = reqId;
        this.body = body;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public int getReqId() {
        return reqId;
    }

    public JSONObject getBody() {
        return body;
    }
}
