package pl.garrotec.kalkulatormocyalkoholu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;
import java.util.Map;

/**
 * Adapter supplying page fragments and titles from a list of maps
 */

public class ViewPager2Adapter extends FragmentStateAdapter {
    List<Map<String, Object>> mapList;

    public ViewPager2Adapter(FragmentActivity fragmentActivity, List<Map<String, Object>> mapList) {
        super(fragmentActivity);
        this.mapList = mapList;
    }

    @Override
    public Fragment createFragment(int position) {
        // FragmentStateAdapter asks for a new fragment each time, so a new instance of the stored
        // fragment's class is made.
        Class<?> fragmentClass = mapList.get(position).get("fragment").getClass();
        return new FragmentFactory().instantiate(fragmentClass.getClassLoader(), fragmentClass.getName());
    }

    @Override
    public int getItemCount() {
        return mapList.size();
    }

    /**
     * A page with no "fragmentTitle" entry gets "No Title".
     */
    String getTitle(int position) {
        String fragmentTitle = (String)mapList.get(position).get("fragmentTitle");
        return fragmentTitle == null ? "No Title" : fragmentTitle;
    }
}
