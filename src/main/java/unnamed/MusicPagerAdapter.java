/*
 * Supplies pager pages: positions 0 to 3 map to the equalizer, auto-booster, volume and music
 * player fragments. Each getItem call builds a new fragment.
 */
package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.eldeno.volumebooster.activity.MusicPlayerFragment;

public class MusicPagerAdapter extends FragmentPagerAdapter {
    Activity activity;

    public MusicPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }


    // Fragment shown on the given page
    @Override
    public Fragment getItem(int position) {

        // getCount reports 4, which keeps requests within 0 to 3. Any other position returns null.
        if (position == 0) {
            return new EqualizerFragment();
        } else if (position == 1) {
            return new AutoBoosterFragment();
        } else if (position == 2) {
            return new VolumeFragment();
        } else if (position == 3) {
            return new MusicPlayerFragment();
        } else return null;

    }


    @Override

    public int getCount() {

        // Keep in step with the four positions getItem() returns fragments for.
        return 4;   //PageSize
    }

}
