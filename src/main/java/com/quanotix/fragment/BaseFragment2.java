/*
 * Base fragment that keeps its host, cast to FragmentActivity, in parent from onAttach onward; a
 * host of any other type fails the cast.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class BaseFragment2 extends Fragment {

    protected FragmentActivity parent;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parent = (FragmentActivity) activity;
    }

}
