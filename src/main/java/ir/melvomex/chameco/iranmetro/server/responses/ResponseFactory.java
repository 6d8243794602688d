package ir.melvomex.chameco.iranmetro.server.responses;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseFactory {
    /**
     * Reads the server's JSON answer: its status, the reqId of the request it answers and its
     * body. An answer that is not JSON gives a failed response with reqId -1.
     */
    public static Response build(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            ResponseStatus status = ResponseStatus.OK.name().equals(json.optString("status"))
                    ? ResponseStatus.OK : ResponseStatus.Fail;
            return new Response(status, json.optInt("reqId", -1), json.optJSONObject("body")) {
            };
        } catch (JSONException e) {
            return new Response(ResponseStatus.Fail, -1, null) {
            };
        }
    }
}
