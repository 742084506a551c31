/*
 * Supplies card fragments, one per image link, to a ViewPager and scales cards while the user
 * swipes. getItem creates each card at full or reduced scale. onPageScrolled finds the root views
 * of the current and next cards through the tags FragmentPagerAdapter gives its fragments, and
 * resizes them in step with the scroll offset. onPageSelected reports the new page index to the
 * callback.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorlalin.core.R;
import com.lorlalin.core.old.fragments.CardItemFragment;
import com.lorlalin.core.utils.CarouselLinearLayout;

import java.util.ArrayList;

public class CarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    public static final float SMALL_SCALE = 0.85F;
    public static final float BIG_SCALE = 1.0F;
    /**
     * The scale change across one swipe: 1.0 minus 0.85 gives 0.15.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    private Context context;
    private FragmentManager fragmentManager;
    private ArrayList<String> imageLink;
    private float scale;
    private final CarouselInteraction callback;

    public CarouselPagerAdapter(Context context, FragmentManager fm, ArrayList<String> imageLink, CarouselInteraction callback) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.imageLink = imageLink;
        this.callback = callback;
    }

    @Override
    public Fragment getItem(int position) {

        try {

            // Only the card at position 0 is created at full size; every other card starts at
            // 0.85.
            if (position == 0)
                scale = BIG_SCALE;
            else
                scale = SMALL_SCALE;

            position = position % imageLink.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return CardItemFragment.newInstance(context, position, scale, imageLink);
    }

    @Override
    public int getCount() {

        return (this.imageLink != null) ? this.imageLink.size() : 0;

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

        try {

            if (getCount() > 1) {

                // Example: at offset v = 0.4 deltaScale is 0.06, so the current card shrinks to
                // 0.94 and the next grows to 0.91; on the last page there is no next fragment, and
                // the exception that follows is caught and printed.
                if (v >= 0 && v <= 1) {

                    CarouselLinearLayout currentCard = getRootView(i);

                    CarouselLinearLayout nextCard = getRootView(i + 1);

                    float deltaScale = DIFF_SCALE * v;

                    currentCard.setScaleBoth(BIG_SCALE - deltaScale);
                    nextCard.setScaleBoth(SMALL_SCALE + deltaScale);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A null callback is allowed here but not in getFragmentTag, which dereferences it.
     */
    @Override
    public void onPageSelected(int i) {
        if (callback != null) {
            callback.setBalance(i);
        }
    }

    private CarouselLinearLayout getRootView(int position) {
        return (CarouselLinearLayout)
                fragmentManager.findFragmentByTag(this.getFragmentTag(position))
                        .getView().findViewById(R.id.root_container);
    }

    /**
     * Matches the tag FragmentPagerAdapter gives a cached fragment, built from the pager's view id
     * and the item id, which by default is the position.
     */
    private String getFragmentTag(int position) {
        return "android:switcher:" + callback.getCardsPager().getId() + ":" + position;
    }

    public void setImageLink(ArrayList<String> imageLink) {
        this.imageLink = imageLink;
    }

    public interface CarouselInteraction {
        ViewPager getCardsPager();

        void setBalance(int i);
    }
}
