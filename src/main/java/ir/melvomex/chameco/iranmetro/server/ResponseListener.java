/*
 * Callback that ServerAgent calls once with the parsed answer to a request.
 */
package ir.melvomex.chameco.iranmetro.server;

import ir.melvomex.chameco.iranmetro.server.responses.Response;

public interface ResponseListener {
    void onResponse(Response response);
}
