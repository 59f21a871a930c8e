/*
 * Callbacks for a fragment being paused or resumed, with resume receiving the hosting activity.
 */
package app.pnd.speedmeter.fragments;

import androidx.fragment.app.FragmentActivity;

public interface FragmentLifecycle {


    public void onPauseFragment();

    public void onResumeFragment(FragmentActivity activity);
}
