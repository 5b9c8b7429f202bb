/*
 * Shows the success popup layout inside a DialogFragment, only inflating it without wiring any of
 * its views.
 */
package com.jalvalin.guess.music.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.jalvalin.guess.music.R;

public class SuccessDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // With a null parent, the layout_ attributes of the layout's root are ignored when
        // inflating.
        return layoutInflater.inflate(R.layout.activity_popup_window_success,null);
    }

}
