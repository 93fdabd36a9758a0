/*
 * Hosts the three calculator screens as swipeable tabs, plus a menu for choosing the day or night
 * theme. onCreate builds a ViewPager2 whose adapter holds title and fragment maps. It links the
 * pager to the TabLayout so each tab takes its title from the adapter, and sets night mode to
 * follow the system when no mode has been chosen. The options menu ticks the entry that matches
 * the current night mode, and picking an entry stores the new mode and recreates the activity to
 * apply it.
 */
package pl.garrotec.kalkulatormocyalkoholu;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActionBar actionBar = getSupportActionBar();
        // With a single argument, setDisplayOptions replaces all display flags, so only the home
        // icon and the title are shown.
        int options = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE;
        actionBar.setDisplayOptions(options);
        actionBar.setIcon(R.drawable.ic_launcher);

        // Tabbar
        TabLayout tabBar = findViewById(R.id.tabBar);
        ViewPager2 viewPager = findViewById(R.id.viewPager);
        final ViewPager2Adapter viewPagerAdapter = setupViewPager2(viewPager);

        // The mediator asks for a tab's configuration once per page position and takes effect only
        // after attach(). Titles come from the same adapter that supplies the pages.
        new TabLayoutMediator(tabBar, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(viewPagerAdapter.getTitle(position));
            }
        }).attach();
        tabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 1:
                        break;
                    default:
                        // Do nothing
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Set night mode
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_UNSPECIFIED) {
            // The default night mode is process-wide, so after recreate() a chosen mode is no
            // longer unspecified and this line does not overwrite it.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_actions, menu);
        return true;
    }

    /**
     * Runs each time the menu is shown and ticks the item for the current default mode; any mode
     * not listed here leaves no item checked by this code.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Night mode settings
        switch (AppCompatDelegate.getDefaultNightMode()) {
            case AppCompatDelegate.MODE_NIGHT_NO:
                menu.findItem(R.id.menu_night_mode_day).setChecked(true);
                break;
            case AppCompatDelegate.MODE_NIGHT_YES:
                menu.findItem(R.id.menu_night_mode_night).setChecked(true);
                break;
            case AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY:
                menu.findItem(R.id.menu_night_mode_auto).setChecked(true);
                break;
            case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:
                menu.findItem(R.id.menu_night_mode_system).setChecked(true);
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_night_mode_system:
                setNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            case R.id.menu_night_mode_day:
                setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case R.id.menu_night_mode_night:
                setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case R.id.menu_night_mode_auto:
                setNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                break;
        }
        // Night-mode items are also passed to the superclass, and its return value becomes this
        // method's result for them.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the mode for the whole app, then recreate() rebuilds this activity so that its theme
     * and the checked menu item follow the new mode.
     */
    private void setNightMode(@AppCompatDelegate.NightMode int nightMode) {
        AppCompatDelegate.setDefaultNightMode(nightMode);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recreate();
        }
    }

    /**
     * The order of the adds fixes the tab positions: 0 is tincture, 1 the tincture calculator and
     * 2 the alcohol calculator. The adapter is returned so the tab mediator can ask it for titles.
     */
    private ViewPager2Adapter setupViewPager2(ViewPager2 viewPager) {
        List fragments = new ArrayList<Map<String, Object>>();

        fragments.add(setTabTitleAndFragment(getResources().getString(R.string.tincture), new TinctureFragment()));
        fragments.add(setTabTitleAndFragment(getResources().getString(R.string.tincture_calculator), new TinctureCalculatorFragment()));
        fragments.add(setTabTitleAndFragment(getResources().getString(R.string.alcohol_calculator), new AlcoholCalculatorFragment()));

        ViewPager2Adapter viewPagerAdapter = new ViewPager2Adapter(this, fragments);
        viewPager.setAdapter(viewPagerAdapter);
        return viewPagerAdapter;
    }

    /**
     * Each tab is described by a map holding its title under fragmentTitle and its fragment under
     * fragment. Code that reads the list must use these same key strings.
     */
    Map<String, Object> setTabTitleAndFragment(String title, Fragment fragment) {
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("fragmentTitle", title);
        hashMap.put("fragment", fragment);
        return hashMap;
    }
}
