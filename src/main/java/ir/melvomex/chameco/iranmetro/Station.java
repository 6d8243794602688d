/*
 * Represents one station on the drawn map, keeping its database pid, its map position and the
 * Activity used to reach GraphicHandler. doesMatchLocation hit-tests a touch point against the
 * station's icon area after scaling it to screen coordinates. getRecord fetches the station's full
 * row from DatabaseEngine.
 */
package ir.melvomex.chameco.iranmetro;

import android.app.Activity;

import ir.melvomex.chameco.iranmetro.database.DatabaseEngine;
import ir.melvomex.chameco.iranmetro.database.StationsTable;
import ir.melvomex.chameco.iranmetro.handlers.GraphicHandler;

public class Station {

    private Activity activity;
    private int id;
    private Dimension dimension;
    private int lineNum;
    private String name;
    private int intersection = 0;
    private int city_id;
    private int station_id;

    public Station(int id, Dimension dimension, int lineNum, String name,
                   int intersection, Activity activity, int city_id, int station_id) {
        super();
        this.id = id;
        this.dimension = dimension;
        this.activity = activity;
    }

    /**
     * Location coordinates are cast to int, which truncates any fractional part.
     */
    public Station(StationsTable.StationRecord record,Activity activity){
        this(record.getId(),new Dimension((int)record.getLocation_x(),(int) record.getLocation_y()),
                record.getLine_number(),record.getStation_name(),record.getIntersection_line(),
                activity,record.getCity_id(),record.getStation_id());
    }

    public Dimension getDimension() {
        return dimension;
    }

    // The icon spans from the real position leftwards and downwards, with a 14 unit touch margin around it
    public boolean doesMatchLocation(Dimension touchPoint) {
        // Each bound converts the stored map position through getRealDimension and scales both the
        // 38-unit icon and the 14-unit margin by the ratio. For example, with ratio 2 and a real
        // position of (200, 300), x must lie strictly between 96 and 228 and y strictly between
        // 272 and 404. Points on an edge do not match.
        GraphicHandler graphicHandler = GraphicHandler
                .getGraphicHandler(activity);
        return (touchPoint.getX() < graphicHandler
                .getRealDimension(dimension).getX()
                + graphicHandler.getRatio() * 14.0)
                && (touchPoint.getX() > graphicHandler.getRealDimension(
                dimension).getX() - graphicHandler.getRatio() * iconSize
                - graphicHandler.getRatio() * 14.0)
                && (touchPoint.getY() > graphicHandler.getRealDimension(
                dimension).getY() - graphicHandler.getRatio() * 14.0)
                && (touchPoint.getY() < graphicHandler.getRealDimension(
                dimension).getY() + graphicHandler.getRatio() * iconSize
                + graphicHandler.getRatio() * 14.0);
    }

    /**
     * Given in map units; doesMatchLocation scales it by the GraphicHandler ratio.
     */
    private static final int iconSize = 38;

    public int getSize() {
        return iconSize;
    }

    public StationsTable.StationRecord getRecord(){
        DatabaseEngine dbEngine=DatabaseEngine.getInstance();
        StationsTable.StationRecord record;
        // First tries the shared engine as it stands. On any exception it opens the engine,
        // queries once more and closes it. An exception from that second query is not caught.
        try {
            record=dbEngine.stationsTable.getStationRecordByPid(id);
        }catch (Exception e){
            dbEngine.open();
            record=dbEngine.stationsTable.getStationRecordByPid(id);
            dbEngine.close();
        }
        return record;
    }
}
