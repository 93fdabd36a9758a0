/*
 * Drives MainActivity in Robolectric as a user would and checks what the screen shows. Each test
 * gets a new activity, built and set up in start and torn down in end. The helpers choose a tab
 * and find its page fragment. They type into fields and read texts and error messages from that
 * page. The main looper is idled after selections so that posted work runs before the asserts. The
 * tests cover the tab titles, the night-mode menu, results and input rules of the three pages, the
 * image's click intent and the custom toast.
 */
package pl.garrotec.kalkulatormocyalkoholu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds a new controller for each test; every helper reads the current activity from it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    @After
    public void end() {
        controller.pause().stop().destroy();
        // The default night mode is process-wide state, so without this reset a night choice made
        // in one test would carry into the tests after it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as tab changes and spinner callbacks,
        // before a test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the tab as a user would and returns its page. */
    private View page(int position) {
        TabLayout tabs = controller.get().findViewById(R.id.tabBar);
        tabs.getTabAt(position).select();
        idle();
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, here the
        // position. The fragment only exists after the tab is selected and the looper has run.
        return controller.get().getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void type(View page, int id, String value) {
        EditText field = page.findViewById(id);
        // Focusing first makes this field the one that later loses focus, which the rules tests
        // use to trigger the write-back done on leaving a field.
        field.requestFocus();
        field.setText(value);
    }

    private static CharSequence error(View page, int id) {
        // Null when the field shows no message.
        return ((EditText) page.findViewById(id)).getError();
    }

    @Test
    public void startsWithThreeTabs() {
        TabLayout tabs = controller.get().findViewById(R.id.tabBar);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Tincture", tabs.getTabAt(0).getText());
        assertEquals("Tincture calculator", tabs.getTabAt(1).getText());
        assertEquals("Alcohol calculator", tabs.getTabAt(2).getText());

        // Choosing the last tab must move the pager to item 2 and leave its field actually on
        // screen, not just created.
        View amount = page(2).findViewById(R.id.editTinctureAmount2);
        assertEquals(2, ((ViewPager2) controller.get().findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(amount.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void nightModeFromMenu() {
        // The toolbar that serves as the action bar, found by its AppCompat id; at the start the
        // menu shows the system setting as checked.
        Toolbar bar = controller.get().findViewById(androidx.appcompat.R.id.action_bar);
        assertTrue(bar.getMenu().findItem(R.id.menu_night_mode_system).isChecked());

        bar.getMenu().performIdentifierAction(R.id.menu_night_mode_night, 0);
        idle();

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Fetched again, since changing the default night mode makes AppCompat recreate the
        // activity, which replaces the old toolbar and its menu.
        bar = controller.get().findViewById(androidx.appcompat.R.id.action_bar);
        assertTrue(bar.getMenu().findItem(R.id.menu_night_mode_night).isChecked());
        assertFalse(bar.getMenu().findItem(R.id.menu_night_mode_system).isChecked());
    }

    @Test
    public void tinctureTable() {
        View page = page(0);
        // The spinner starts on 32%, and the three results shown are for that choice.
        assertEquals("32%", ((Spinner) page.findViewById(R.id.mixture_percentages)).getSelectedItem());
        assertEquals("337 ml", text(page, R.id.textSpirit));
        assertEquals("688 ml", text(page, R.id.textWater));
        assertEquals("25 ml", text(page, R.id.textContraction));

        ((Spinner) page.findViewById(R.id.mixture_percentages)).setSelection(12);
        // The spinner reports a new selection through a posted callback, so the results change
        // only after the looper runs.
        idle();
        assertEquals("421 ml", text(page, R.id.textSpirit));
        assertEquals("608 ml", text(page, R.id.textWater));
        assertEquals("29 ml", text(page, R.id.textContraction));
    }

    @Test
    public void tinctureCalculator() {
        View page = page(1);
        type(page, R.id.editTincturePower, "40");
        // Results update as the text changes, without idling or leaving the field.
        assertEquals("1375 ml", text(page, R.id.textWater));
        assertEquals("2375 ml", text(page, R.id.textSpirit));

        type(page, R.id.editSpiritPower, "70");
        type(page, R.id.editSpiritAmout, "500");
        type(page, R.id.editTincturePower, "50");
        type(page, R.id.editVodkaPower, "40");
        // All four inputs are set before the results are checked, so these values depend on the
        // whole set.
        assertEquals("1000 ml", text(page, R.id.textWater));
        assertEquals("1500 ml", text(page, R.id.textSpirit));
    }

    @Test
    public void alcoholCalculator() {
        View page = page(2);
        type(page, R.id.editTinctureAmount2, "3000");
        assertEquals("1010 ml", text(page, R.id.textSpirit));
        assertEquals("1989 ml", text(page, R.id.textVodka));

        type(page, R.id.editTincturePower2, "60");
        type(page, R.id.editSpiritPower2, "96");
        type(page, R.id.editVodkaPower2, "40");
        type(page, R.id.editTinctureAmount2, "1000");
        assertEquals("357 ml", text(page, R.id.textSpirit));
        assertEquals("642 ml", text(page, R.id.textVodka));
    }

    @Test
    public void tinctureCalculatorRules() {
        View page = page(1);
        // A wrong entry masks the results and shows the field's message; leaving the field writes
        // the clamped value back, clears the message and the results follow it.
        type(page, R.id.editSpiritAmout, "20000");
        assertEquals("***** ml", text(page, R.id.textWater));
        assertEquals("***** ml", text(page, R.id.textSpirit));
        assertEquals(page.getResources().getString(R.string.validateSpiritAmount2), error(page, R.id.editSpiritAmout));
        page.findViewById(R.id.editTincturePower).requestFocus();
        assertEquals("10000", text(page, R.id.editSpiritAmout));
        assertNull(error(page, R.id.editSpiritAmout));
        // The results now follow the clamped amount of 10000, not the typed 20000.
        assertEquals("19687 ml", text(page, R.id.textWater));
        assertEquals("29687 ml", text(page, R.id.textSpirit));

        // A number too long for an int is too large.
        type(page, R.id.editSpiritAmout, "123456789012");
        assertEquals(page.getResources().getString(R.string.validateSpiritAmount2), error(page, R.id.editSpiritAmout));
        assertEquals("***** ml", text(page, R.id.textWater));

        // A target not stronger than the vodka is wrong.
        type(page, R.id.editVodkaPower, "20");
        // A target of 2 is below the vodka strength of 20 typed just before it.
        type(page, R.id.editTincturePower, "2");
        assertEquals("***** ml", text(page, R.id.textWater));
        assertEquals(page.getResources().getString(R.string.validateTincturePower2), error(page, R.id.editTincturePower));

        // No vodka to pour when the target equals the spirit strength.
        type(page, R.id.editTincturePower, "95");
        assertEquals("0 ml", text(page, R.id.textWater));
        // With nothing to dilute, the vodka strength field is disabled; a lower target enables it
        // again.
        assertFalse(page.findViewById(R.id.editVodkaPower).isEnabled());
        type(page, R.id.editTincturePower, "40");
        assertTrue(page.findViewById(R.id.editVodkaPower).isEnabled());
    }

    @Test
    public void alcoholCalculatorRules() {
        View page = page(2);
        // 50 is below the allowed amount, so the results are masked; leaving the field writes back
        // 100.
        type(page, R.id.editTinctureAmount2, "50");
        assertEquals("***** ml", text(page, R.id.textSpirit));
        assertEquals("***** ml", text(page, R.id.textVodka));
        assertEquals(page.getResources().getString(R.string.validateTinctureAmount1), error(page, R.id.editTinctureAmount2));
        page.findViewById(R.id.editTincturePower2).requestFocus();
        assertEquals("100", text(page, R.id.editTinctureAmount2));
        assertNull(error(page, R.id.editTinctureAmount2));
        assertEquals("33 ml", text(page, R.id.textSpirit));

        type(page, R.id.editTinctureAmount2, "123456789012");
        // This too-long value gets the second amount message, unlike the too-small 50 above.
        assertEquals(page.getResources().getString(R.string.validateTinctureAmount2), error(page, R.id.editTinctureAmount2));
        assertEquals("***** ml", text(page, R.id.textSpirit));

        type(page, R.id.editTincturePower2, "95");
        // A target of 95 needs no vodka, so 0 ml is shown and the vodka strength field is
        // disabled.
        assertEquals("0 ml", text(page, R.id.textVodka));
        assertFalse(page.findViewById(R.id.editVodkaPower2).isEnabled());
        type(page, R.id.editTincturePower2, "40");
        assertTrue(page.findViewById(R.id.editVodkaPower2).isEnabled());
    }

    @Test
    public void imageOpensThe2GAddress() {
        page(0).findViewById(R.id.img2g).performClick();
        // Robolectric records the started intent instead of opening another app, so the test can
        // inspect it.
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent's data must be the url_2g string resource.
        assertEquals(controller.get().getString(R.string.url_2g), intent.getDataString());
    }

    @Test
    public void customToast() throws InterruptedException {
        Utils.Toast(controller.get(), "Hello");
        // Two short toasts, one after the other, keep it on screen for about three seconds.
        List<Toast> shown = shadowOf(controller.get().getApplication()).getShownToasts();
        // Waits in real time for the second toast to be recorded, up to 50 sleeps of 100 ms, about
        // five seconds in all.
        for (int i = 0; i < 50 && shown.size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, shown.size());
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view with the text in R.id.text and is placed at the vertical
        // centre.
        assertEquals(Gravity.CENTER_VERTICAL, toast.getGravity());
        assertEquals("Hello", ((TextView) toast.getView().findViewById(R.id.text)).getText().toString());
    }
}
