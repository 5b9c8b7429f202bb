/*
 * Base for the app's pages: onCreateView inflates getContentView, binds the annotated views and
 * then runs init and setListener in that order. onAttach keeps the host Activity in mActivity, and
 * onDestroyView unbinds the views. IsClick drops repeated taps on the same view id that come
 * within CLICK_INTERVAL.
 */
package com.jalvalin.guess.music.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** Inflates the page's layout, binds its views, then runs init and setListener. */
public abstract class BaseFragment extends Fragment {
    /** Taps on one view closer together than this are dropped. */
    private static final long CLICK_INTERVAL = 500;
    /**
     * The subclass's simple name, since getClass runs on the concrete type.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Activity mActivity;
    private Unbinder mUnbinder;
    /**
     * Last accepted tap time per view id, on the uptime clock.
     */
    private final SparseArray<Long> mLastClicks = new SparseArray<>();

    protected abstract int getContentView();

    protected abstract void init(View view);

    @CallSuper
    protected void setListener() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment's context here is its host Activity, so the cast holds.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        // Binding comes before init so init and setListener can use the bound fields.
        mUnbinder = ButterKnife.bind(this, view);
        init(view);
        setListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The guard makes a second call, or one before binding, do nothing.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    /** False for a second tap on the same view within CLICK_INTERVAL. */
    protected boolean IsClick(int id) {
        // Uptime doesn't jump when the wall clock is changed, so the gap stays correct.
        long now = SystemClock.uptimeMillis();
        Long last = mLastClicks.get(id);
        // Example: taps at 1000 and 1300 ms give 300 < 500, so the second is dropped and the time
        // stays 1000; a tap at 1600 gives 600 and passes.
        if (last != null && now - last < CLICK_INTERVAL) {
            return false;
        }
        mLastClicks.put(id, now);
        return true;
    }
}
