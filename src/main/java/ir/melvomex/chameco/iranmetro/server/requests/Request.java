package ir.melvomex.chameco.iranmetro.server.requests;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request to the app's server. The server answers with the same reqId, which ServerAgent uses to
 * find the listener of this request.
 */
public class Request {
    private static final AtomicInteger lastId = new AtomicInteger();

    private final int id;
    private final String type;
    private final JSONObject body;

    public Request(String type, JSONObject body) {
        this.id = lastId.incrementAndGet();
        this.type = type;
        this.body = body;
    }

    public int getId() {
        return id;
    }

    /**
     * The JSON text that is sent to the server.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("reqId", id);
            json.put("type", type);
            json.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
