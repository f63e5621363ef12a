package unnamed;

import android.app.Activity;

import com.eldeno.volumebooster.activity.MusicPlayerFragment;

public class MusicPagerAdapter extends ix {
    Activity activity;

    public MusicPagerAdapter(it fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }


    // Fragment shown on the given page
    @Override
    public in a(int position) {

        // Positions 0 to 3 give equalizer, auto booster, volume and player. Any other position
        // returns null.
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

    public int b() {

        // Keep in step with the four positions a() returns fragments for.
        return 4;   //PageSize
    }

}
