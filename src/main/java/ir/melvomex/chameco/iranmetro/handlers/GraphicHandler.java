package ir.melvomex.chameco.iranmetro.handlers;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.DisplayMetrics;

import ir.melvomex.chameco.iranmetro.Dimension;

/**
 * Screen sizes and the scaling from the map coordinates, which are given on a 1080 pixel wide
 * reference map, to the pixels of this screen.
 */
public class GraphicHandler {

    private static final double REFERENCE_WIDTH = 1080.0;

    private int widthOfScreen;
    private int heightOfScreen;

    private GraphicHandler(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        widthOfScreen = displayMetrics.widthPixels;
        heightOfScreen = displayMetrics.heightPixels;
    }

    public static GraphicHandler getGraphicHandler(Context context) {
        return new GraphicHandler(context);
    }

    public int getWidthOfScreen() {
        return widthOfScreen;
    }

    public int getHeightOfScreen() {
        return heightOfScreen;
    }

    /**
     * Screen pixels per unit of the reference map: 1.0 on a 1080 pixel wide screen, 0.5 on 540.
     */
    public double getRatio() {
        return widthOfScreen / REFERENCE_WIDTH;
    }

    public Dimension getRealDimension(Dimension dimension) {
        return new Dimension((int) (dimension.getX() * getRatio()), (int) (dimension.getY() * getRatio()));
    }

    public ShapeDrawable createShapeDrawable(int color, int width, int height) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.setIntrinsicWidth(width);
        shapeDrawable.setIntrinsicHeight(height);
        return shapeDrawable;
    }
}
