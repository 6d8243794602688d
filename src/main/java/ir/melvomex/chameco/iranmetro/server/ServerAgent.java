/*
 * Passes JSON requests to ServerConnectionService and routes each answer back to the listener
 * registered under that request's id. initialize stores the context that getInstance later uses to
 * build the single instance, so initialize must run first. The service's worker thread calls
 * onResponse. onResponse parses the text with ResponseFactory, then calls and removes the matching
 * listener.
 */
package ir.melvomex.chameco.iranmetro.server;

import android.content.Context;
import android.content.Intent;

import ir.melvomex.chameco.iranmetro.server.requests.Request;
import ir.melvomex.chameco.iranmetro.server.responses.Response;
import ir.melvomex.chameco.iranmetro.server.responses.ResponseFactory;

import java.util.HashMap;

public class ServerAgent {
    private static Context ctx;
    private static ServerAgent instance;

    private Context context;
    private HashMap<Integer, ResponseListener> responseListeners;

    public static void initialize(Context context) {
        ctx = context;
    }

    public static ServerAgent getInstance() {
        if (instance == null)
            instance = new ServerAgent(ctx);
        return instance;
    }

    private ServerAgent(Context context) {
        this.context = context;
        responseListeners = new HashMap<>();
    }

    /**
     * If no listener is registered, the answer is still parsed but nothing receives it.
     */
    public void sendRequest(Request request) {
        Intent serverConnectionService = new Intent(context, ServerConnectionService.class);
        serverConnectionService.putExtra("jsonString", request.toString());
        context.startService(serverConnectionService);
    }

    // The listeners are put here by the app's threads and taken by the service's worker thread.
    public synchronized void sendRequest(Request request, ResponseListener responseListener) {
        // A later request with the same id replaces the earlier listener, so only the later
        // listener is called.
        responseListeners.put(request.getId(), responseListener);
        sendRequest(request);
    }

    protected synchronized void onResponse(String responseStr) {
        Response response = ResponseFactory.build(responseStr);
        int reqId = response.getReqId();
        // Answers whose reqId matches no listener are dropped; this includes the -1 given for text
        // that is not JSON. The listener runs on the service's worker thread while holding this
        // object's lock, and it is removed after the call.
        if (responseListeners.containsKey(reqId)) {
            responseListeners.get(reqId).onResponse(response);
            responseListeners.remove(reqId);
        }
    }
}
