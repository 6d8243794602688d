/*
 * Builds the entries of the navigation drawer and handles taps on them. Titles are reshaped for
 * display. The last entry, the buy entry, is dropped when the gold preference is set. A tap closes
 * the drawer and then acts on the entry's position. Most positions start a screen, one asks the
 * current city to start path finding, and the buy position calls Utility.showDialog. initialize
 * only stores the activity and the drawer, and the list is filled when makeDrawer is called.
 */
package ir.melvomex.chameco.iranmetro.handlers;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ir.melvomex.chameco.iranmetro.Constants;
import ir.melvomex.chameco.iranmetro.PersianReshape;
import ir.melvomex.chameco.iranmetro.R;
import ir.melvomex.chameco.iranmetro.activities.GeneralHelpActivity;
import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.activities.MapActivity;
import ir.melvomex.chameco.iranmetro.activities.NewsActivity;
import ir.melvomex.chameco.iranmetro.activities.SearchActivity;
import ir.melvomex.chameco.iranmetro.activities.SelectCityActivity;

import java.util.ArrayList;

/**
 * Fills the list of the map's drawer; each entry closes the drawer and opens its screen. The buy
 * entry is last and shows only while the user is not gold.
 */
public class DrawerHandler {

    /**
     * The list position of each title is the case number in the click switch below, so reordering
     * here must be matched there. The buy entry must stay last, because makeDrawer removes the
     * last item for gold users.
     */
    private static final String[] ITEMS = {"انتخاب شهر", "مسیریابی", "جست و جو", "نقشه ایستگاه ها",
            "اخبار", "راهنما", "خرید نسخه کامل"};

    /**
     * Used as the context for preferences and the adapter, and for starting screens.
     */
    private Activity activity;
    private DrawerLayout drawerLayout;

    private DrawerHandler(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    /**
     * Each call makes a new handler; nothing is filled until makeDrawer runs.
     */
    public static DrawerHandler initialize(Activity activity, DrawerLayout drawerLayout) {
        return new DrawerHandler(activity, drawerLayout);
    }

    public void makeDrawer() {
        ArrayList<String> items = new ArrayList<>();
        // Each title is reshaped into joined presentation forms before it reaches the list.
        for (String item : ITEMS)
            items.add(PersianReshape.reshape(item));
        // The preference is read only while makeDrawer runs, so a purchase shows up in the drawer
        // the next time it is built.
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(Constants.PREF_IS_GOLD, false))
            items.remove(items.size() - 1);

        // The list is looked up inside the drawer layout by the id drawer_list.
        ListView listView = (ListView) drawerLayout.findViewById(R.id.drawer_list);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is shut before the next screen opens, so it is closed when the user
                // comes back.
                drawerLayout.closeDrawer(Gravity.START | Gravity.LEFT);
                switch (position) {
                    case 0:
                        // Started for a result with MainActivity's request code, so the chosen
                        // city comes back to this activity's onActivityResult.
                        activity.startActivityForResult(new Intent(activity, SelectCityActivity.class),
                                MainActivity.SELECT_CITY_REQUEST_CODE);
                        break;
                    case 1:
                        // This entry starts no screen; it goes through the city that MainActivity
                        // holds statically.
                        MainActivity.getCity().pathFindingClicked();
                        break;
                    case 2:
                        activity.startActivity(new Intent(activity, SearchActivity.class));
                        break;
                    case 3:
                        activity.startActivity(new Intent(activity, MapActivity.class));
                        break;
                    case 4:
                        activity.startActivity(new Intent(activity, NewsActivity.class));
                        break;
                    case 5:
                        activity.startActivity(new Intent(activity, GeneralHelpActivity.class));
                        break;
                    // Position 6 exists only while the buy entry is shown, so gold users can never
                    // reach this case.
                    case 6:
                        Utility.showDialog(activity).show();
                        break;
                }
            }
        });
    }
}
