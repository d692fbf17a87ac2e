/*
 * Checks MainActivity's start-up state, its bottom-navigation tab switching, and that recreating
 * it leaves a single visible fragment.
 */
package galrivio.com.gameppapplication;

import static galrivio.com.gameppapplication.AppTestSupport.close;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import galrivio.com.gameppapplication.activity.MainActivity;
import galrivio.com.gameppapplication.fragment.AmazTimeFragment;
import galrivio.com.gameppapplication.fragment.NewsFragment;
import galrivio.com.gameppapplication.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnNewsAsksForTheSyncServiceAndSwitchesTabs() {
        // setup takes the activity through create, start and resume, so the initial tab and the
        // service request already exist when the checks run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);

        assertEquals(R.id.navigation_home, navigation.getSelectedItemId());
        assertTrue(NewsFragment.getInstance().isVisible());
        // The shadow records started services instead of running them; the first recorded intent
        // must name MainService.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());

        navigation.setSelectedItemId(R.id.navigation_notifications);
        // Idling the main looper lets the pending fragment transaction run before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AmazTimeFragment.getInstance().isVisible());
        assertFalse(NewsFragment.getInstance().isVisible());
        close(controller);
    }

    @Test
    public void aRecreatedScreenShowsItsRestoredNewsListOnly() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreation destroys the activity and builds a new one from its saved state, including
        // the fragment manager's fragments.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        // Exactly one fragment must remain, so a restored fragment and a freshly added one must
        // not both be present.
        assertEquals(1, fragments.size());
        assertTrue(fragments.get(0).isVisible());
        close(controller);
    }
}
