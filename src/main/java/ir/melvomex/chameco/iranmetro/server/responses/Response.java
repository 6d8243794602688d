package ir.melvomex.chameco.iranmetro.server.responses;

import org.json.JSONObject;

public abstract class Response {
    private ResponseStatus status;
    private int reqId;
    private JSONObject body;

    public int getReqId() {
        return reqId;
    }

    public JSONObject getBody() {
        return body;
    }
}
