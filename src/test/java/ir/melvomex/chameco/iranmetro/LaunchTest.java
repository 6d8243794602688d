package ir.melvomex.chameco.iranmetro;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.melvomex.chameco.iranmetro.activities.MainActivity;
import ir.melvomex.chameco.iranmetro.activities.SelectCityActivity;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

    @Test
    public void firstRunOpensCitySelection() {
        Activity screen = launch();
        System.out.println("Reached: " + screen.getClass().getSimpleName());
        assertTrue(screen instanceof SelectCityActivity);
    }
}
