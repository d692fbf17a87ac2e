/*
 * Inflates every layout file under src/main/res/layout with the app theme, so a layout that fails
 * to inflate breaks this test.
 */
package galrivio.com.gameppapplication;

import static org.junit.Assert.assertNotNull;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflatesWithTheAppTheme() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        for (File file : new File("src/main/res/layout").listFiles()) {
            String name = file.getName().replace(".xml", "");
            // Maps the file name to its generated R.layout field by reflection; a file with no
            // such field throws NoSuchFieldException and fails the test.
            int layout = R.layout.class.getField(name).getInt(null);
            assertNotNull(name, LayoutInflater.from(activity).inflate(layout, null));
        }
    }
}
