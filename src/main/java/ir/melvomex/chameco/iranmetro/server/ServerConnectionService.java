/*
 * Does the network work for ServerAgent. The service takes one intent at a time on its worker
 * thread and posts the intent's "jsonString" extra to API_URL as JSON with OkHttp. It hands the
 * reply body to ServerAgent.onResponse. Because intents are queued, requests go out one after
 * another in the order they were started.
 */
package ir.melvomex.chameco.iranmetro.server;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ServerConnectionService extends IntentService {
    private OkHttpClient httpClient;

    public static final String API_URL = "http://server.example/api";
    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    private static final int MAX_TRIES = 3;
    private static final long RETRY_DELAY = 1000;

    /**
     * Android creates services through a no-argument constructor. Each service instance builds its
     * own OkHttp client here.
     */
    public ServerConnectionService() {
        super("ServerConnectionService");
        httpClient = new OkHttpClient();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String jsonString = intent.getStringExtra("jsonString");
        send(jsonString);
    }

    private void send(String jsonString) {
        RequestBody requestBody = RequestBody.create(JSON, jsonString);
        Request request = new Request.Builder()
                .url(API_URL)
                .post(requestBody)
                .build();

        // A request that fails is tried again after RETRY_DELAY ms, at most MAX_TRIES times in all,
        // so an unreachable server does not hold back the requests queued after this one.
        boolean sentSuccessful = false;
        int tries = 0;
        // ++tries counts before each attempt, so attempts run with tries at 1, 2 and 3, and the
        // loop stops at 4. There is no pause after the last attempt, so a server that never
        // answers costs three calls and two pauses.
        while (!sentSuccessful && ++tries <= MAX_TRIES) {
            try {
                Response response = httpClient.newCall(request).execute();
                // Any HTTP reply counts as sent, even one with an error status. If reading the
                // body then throws IOException, the catch clears the flag and the request is
                // posted again.
                sentSuccessful = true;
                ServerAgent.getInstance().onResponse(response.body().string());
            } catch (IOException e) {
                sentSuccessful = false;
                e.printStackTrace();
                if (tries < MAX_TRIES) {
                    try {
                        Thread.sleep(RETRY_DELAY);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }
            }
        }
    }
}
