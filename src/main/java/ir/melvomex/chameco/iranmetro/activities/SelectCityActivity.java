/*
 * Lets the user pick a city by touching a map image and stores the chosen city id under
 * "selectedCityId" in the default preferences. onCreate sets up the action bar at once, then a
 * background thread waits 400 ms and posts a runnable that sets the content view, loads the image,
 * sizes it and installs the touch listener. Each city has a square hit box defined in 1080x1092
 * image pixels, which is scaled to the image's on-screen size. A hit shows the city name, saves
 * the id, opens MainActivity and clears the flag on first launch, then finishes.
 */
package ir.melvomex.chameco.iranmetro.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ir.melvomex.chameco.iranmetro.PersianReshape;
import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.customViews.TextViewWithFont;
import ir.melvomex.chameco.iranmetro.database.CitiesTable;
import ir.melvomex.chameco.iranmetro.handlers.GraphicHandler;

/**
 * Activity to choose current city of user. Touching a city on the map image stores its id
 * in the default preferences.
 */
public class SelectCityActivity extends ActionBarActivity {
    private View action_bar;
    /**
     * Null until the delayed runnable calls initialize; setSizeForLayout and the touch listener
     * both depend on it.
     */
    private ImageView layoutImage;
    /**
     * Each X is the right edge and each Y the top edge of a buttonSize square, so a box spans
     * X-200..X and Y..Y+200. For example, Tehran covers x 426..626 and y 110..310. None of the six
     * boxes overlap.
     */
    private static final int  imageHeight=1092 ,imageWidth=1080,tehranLocationX=626 ,tehranLocationY=110 ,
                              karajLocationX = 641 ,karajLocationY=860,
                              mashhadLocationX=311 ,mashhadLocationY=311,
                              tabrizLocationX=319  ,tabrizLocationY=689,
                              shirazLocationX = 949,shirazLocationY=687,
                              esfahanLocationX= 962,esfahanLocationY=311,
                              buttonSize=200/*size of each city button on the 1080x1092 image*/;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Until this runs, the activity shows only the action bar.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                setContentView(R.layout.activity_select_city);

                // This local shadows the field; initialize sets the field to the same view.
                ImageView layoutImage = (ImageView)findViewById(R.id.layout_image);
                initialize();
                // Catching Throwable also covers Errors such as OutOfMemoryError raised while
                // decoding the image.
                try {
                    layoutImage.setImageResource(getResources().getIdentifier("select_city_2", "drawable", getPackageName()));
                }catch (Throwable e){
                    Toast.makeText(SelectCityActivity.this,"خطای داخلی.لطفا دوباره سعی کنید",Toast.LENGTH_LONG).show();
                    SelectCityActivity.this.finish();
                }
                setSizeForLayout();
                setListener();
            }
        };

    // Sleeps 400 ms off the UI thread, then posts r to the UI thread. An interrupt simply ends the
    // wait early.
    new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                }
                runOnUiThread(r);
            }
        }).start();


        // Runs immediately, before the content view exists.
        set_action_bar();
    }

    private void initialize(){
        layoutImage = (ImageView)findViewById(R.id.layout_image);
    }

    private void setSizeForLayout(){
        GraphicHandler graphicHandler = GraphicHandler.getGraphicHandler(this);
        // Full screen width, with height width*109/108 to approximate the 1092/1080 image ratio. A
        // 1080-wide screen gives 1090.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(graphicHandler.getWidthOfScreen(),graphicHandler.getWidthOfScreen()*109/108/*near size*/);
        // The top margin is half of this, that is a quarter of the spare height. For example, a
        // 1920 screen minus 1090 leaves 830 spare, so halfSpareHeight is 415 and the margin is
        // 207.
        int halfSpareHeight = (graphicHandler.getHeightOfScreen()-params.height)/2;

        params.setMargins(0,halfSpareHeight/2,0,0);
        layoutImage.setLayoutParams(params);
    }

    private void setListener(){

        // The x bounds scale by screen width and the y bounds by the image's layout height. For
        // example, at width 720 and height 726, Tehran spans x 284..417 and y 73..206. The
        // comparisons are strict, so a touch exactly on an edge selects nothing.
        layoutImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GraphicHandler graphicHandler = GraphicHandler.getGraphicHandler(SelectCityActivity.this);
                ImageView imageView = (ImageView)findViewById(R.id.layout_image);
                // A value of -1 means the touch hit no city box.
                int cityId=-1;

                if( event.getX() < graphicHandler.getWidthOfScreen()* tehranLocationX/imageWidth && event.getX() > graphicHandler.getWidthOfScreen()*(tehranLocationX-buttonSize)/imageWidth
                        && event.getY() > imageView.getLayoutParams().height*tehranLocationY/imageHeight && event.getY() < imageView.getLayoutParams().height*(tehranLocationY+buttonSize)/imageHeight){
                    Toast.makeText(SelectCityActivity.this, PersianReshape.reshape("تهران"),Toast.LENGTH_SHORT).show();
                    cityId=CitiesTable.CITY_TEHRAN;
                }
                else if(event.getX() < graphicHandler.getWidthOfScreen()* mashhadLocationX/imageWidth && event.getX() > graphicHandler.getWidthOfScreen()*(mashhadLocationX-buttonSize)/imageWidth
                        && event.getY() > imageView.getLayoutParams().height*mashhadLocationY/imageHeight && event.getY() < imageView.getLayoutParams().height*(mashhadLocationY+buttonSize)/imageHeight){
                    Toast.makeText(SelectCityActivity.this,PersianReshape.reshape("مشهد"),Toast.LENGTH_SHORT).show();
                    cityId=CitiesTable.CITY_MASHHAD;
                }  else if(event.getX() < graphicHandler.getWidthOfScreen()* esfahanLocationX/imageWidth && event.getX() > graphicHandler.getWidthOfScreen()*(esfahanLocationX-buttonSize)/imageWidth
                        && event.getY() > imageView.getLayoutParams().height*esfahanLocationY/imageHeight && event.getY() < imageView.getLayoutParams().height*(esfahanLocationY+buttonSize)/imageHeight){
                    Toast.makeText(SelectCityActivity.this,PersianReshape.reshape("اصفهان"),Toast.LENGTH_SHORT).show();
                    cityId=CitiesTable.CITY_ESFEHAN;
                }  else if(event.getX() < graphicHandler.getWidthOfScreen()* shirazLocationX/imageWidth && event.getX() > graphicHandler.getWidthOfScreen()*(shirazLocationX-buttonSize)/imageWidth
                        && event.getY() > imageView.getLayoutParams().height*shirazLocationY/imageHeight && event.getY() < imageView.getLayoutParams().height*(shirazLocationY+buttonSize)/imageHeight){
                    cityId=CitiesTable.CITY_SHIRAZ;
                    Toast.makeText(SelectCityActivity.this,PersianReshape.reshape("شیراز"),Toast.LENGTH_SHORT).show();
                }  else if(event.getX() < graphicHandler.getWidthOfScreen()* tabrizLocationX/imageWidth && event.getX() > graphicHandler.getWidthOfScreen()*(tabrizLocationX-buttonSize)/imageWidth
                        && event.getY() > imageView.getLayoutParams().height*tabrizLocationY/imageHeight && event.getY() < imageView.getLayoutParams().height*(tabrizLocationY+buttonSize)/imageHeight){
                    cityId=CitiesTable.CITY_TABRIZ;
                    Toast.makeText(SelectCityActivity.this,PersianReshape.reshape("تبریز"),Toast.LENGTH_SHORT).show();
                }  else if(event.getX() < graphicHandler.getWidthOfScreen()* karajLocationX/imageWidth && event.getX() > graphicHandler.getWidthOfScreen()*(karajLocationX-buttonSize)/imageWidth
                        && event.getY() > imageView.getLayoutParams().height*karajLocationY/imageHeight && event.getY() < imageView.getLayoutParams().height*(karajLocationY+buttonSize)/imageHeight){
                    cityId=CitiesTable.CITY_KARAJ;
                    Toast.makeText(SelectCityActivity.this,PersianReshape.reshape("کرج"),Toast.LENGTH_SHORT).show();
                }

                if(cityId != -1){
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SelectCityActivity.this);
                    // commit() writes synchronously, so the id is saved before the activity
                    // finishes.
                    sharedPreferences.edit().putInt("selectedCityId",cityId).commit();
                    // The flag defaults to true, so the first successful pick clears it and opens
                    // MainActivity; later picks just finish.
                    if(sharedPreferences.getBoolean("isFirstLunchOfApplication",true)){
                        sharedPreferences.edit().putBoolean("isFirstLunchOfApplication",false).commit();
                        Toast.makeText(SelectCityActivity.this,PersianReshape.reshape("رو ایستگاها کلیک کن!"),Toast.LENGTH_LONG).show();

                        Intent toMain = new Intent(SelectCityActivity.this,MainActivity.class);
                        startActivity(toMain);
                    }
                    SelectCityActivity.this.finish();
                }
                // The event's action type is never checked, so any touch event that reaches this
                // listener is hit-tested.
                return false;
            }
        });

    }


    private void set_action_bar(){


        /*Set Action bar*/
        LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        action_bar = inflator.inflate(R.layout.action_bar, null);

        ((TextViewWithFont)action_bar.findViewById(R.id.textView5)).setText("انتخاب شهر");



        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(action_bar);
        actionBar.setDisplayShowCustomEnabled(true);
        // The Up arrow is delivered to onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including Up, closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
