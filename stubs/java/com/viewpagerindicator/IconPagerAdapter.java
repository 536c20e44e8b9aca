/*
 * Stand-in for com.viewpagerindicator.IconPagerAdapter (ViewPagerIndicator library). A plain stand-in: the served
 * apklib is built on the old support ViewPager and can't take the androidx one the app uses. Only the members the
 * app calls.
 */
package com.viewpagerindicator;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
