/*
 * Robolectric tests of reporting a station to the app's server, and of parsing the server's
 * replies. The report button on a closed station's popup starts ServerConnectionService. report()
 * finds that start intent, and the test runs the IntentService itself through Robolectric's
 * controller. The service posts to an AppServer that records each report; after a successful post
 * a confirmation toast shows. ResponseFactory is checked on its own against well-formed and
 * malformed JSON.
 */
package ir.melvomex.chameco.iranmetro;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.database.StationsTable;
import ir.melvomex.chameco.iranmetro.server.ServerConnectionService;
import ir.melvomex.chameco.iranmetro.server.responses.Response;
import ir.melvomex.chameco.iranmetro.server.responses.ResponseFactory;
import ir.melvomex.chameco.iranmetro.server.responses.ResponseStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportTest extends AppTest {

    @Test
    public void closedStationIsReportedToTheServer() throws Exception {
        MainActivity main = launchToMap(1);
        // Pid 59 is a station that has not opened yet, and only its popup offers a report.
        StationsTable.StationRecord closed = tapStation(main, 59);
        View popup = main.findViewById(R.id.popup);
        assertEquals(PersianReshape.reshape("ایستگاه هنوز افتتاح نشده است."),
                ((TextView) popup.findViewById(R.id.timeToFirst)).getText().toString());
        View report = popup.findViewById(R.id.button2);
        assertEquals(View.VISIBLE, report.getVisibility());
        // Recording the count first lets the assertions below read this test's report, even if the
        // server already holds earlier ones.
        int reports = server.reports.size();
        // startCommand with start id 1 hands the intent to the service's worker thread, and the
        // test then waits for the toast.
        Robolectric.buildIntentService(ServerConnectionService.class, report(main)).create().startCommand(0, 1);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(PersianReshape.reshape("گزارش شما ثبت شد"), ShadowToast.getTextOfLatestToast());
        JSONObject body = server.reports.get(reports).getJSONObject("body");
        assertEquals(1, body.getInt("city_id"));
        // The body names the station by its station id and not by its pid.
        assertEquals(closed.getStation_id(), body.getInt("station_id"));
    }

    @Test
    public void aReportTheServerMissesIsGivenUpAndTheNextOneGetsThrough() throws Exception {
        MainActivity main = launchToMap(1);
        tapStation(main, 59);
        // With the server down, the first request has nowhere to go.
        AppServer.stop();
        IntentServiceController<ServerConnectionService> service =
                Robolectric.buildIntentService(ServerConnectionService.class, report(main)).create().startCommand(0, 1);
        // stopSelf with id 1 shows the service has finished with the first request without a
        // toast, so it gave up and did not keep retrying.
        waitUntil(() -> shadowOf(service.get()).getStopSelfId() == 1);
        assertNull(ShadowToast.getLatestToast());
        // The field is replaced so that the count below reads the restarted server.
        server = AppServer.start();
        // Start id 2 goes to the same service object, which proves that a failed request does not
        // block the next one.
        service.get().onStartCommand(report(main), 0, 2);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(PersianReshape.reshape("گزارش شما ثبت شد"), ShadowToast.getTextOfLatestToast());
        // The restarted server holds only the second report; the first was not queued and sent
        // again.
        assertEquals(1, server.reports.size());
    }

    /** Clicks the open popup's report button and gives the intent of the service it starts. */
    private Intent report(MainActivity main) {
        main.findViewById(R.id.popup).findViewById(R.id.button2).performClick();
        // Android runs the service the app started; its worker thread posts the request.
        Intent service;
        do {
            // Other services the app started are skipped until the report service turns up.
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(ServerConnectionService.class.getName()));
        return service;
    }

    @Test
    public void serverAnswersBecomeResponses() {
        // A reply with status OK keeps its request id and its body object.
        Response ok = ResponseFactory.build("{\"status\":\"OK\",\"reqId\":7,\"body\":{\"n\":1}}");
        assertEquals(ResponseStatus.OK, ok.getStatus());
        assertEquals(7, ok.getReqId());
        assertEquals(1, ok.getBody().optInt("n"));
        Response failed = ResponseFactory.build("{\"status\":\"Fail\",\"reqId\":8}");
        assertEquals(ResponseStatus.Fail, failed.getStatus());
        assertEquals(8, failed.getReqId());
        // A failed reply without a body gives a null body.
        assertNull(failed.getBody());
        Response unreadable = ResponseFactory.build("<html>");
        assertEquals(ResponseStatus.Fail, unreadable.getStatus());
        // Text that is not JSON still becomes a Fail response, with a negative request id.
        assertTrue(unreadable.getReqId() < 0);
    }
}
