/*
 * Shows a fixed maintenance screen: it inflates its layout and has ViewHelper show a sad icon with
 * the "Em manutenção" message. It sends no requests and holds no other state.
 */
package com.solverex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solverex.R;
import com.solverex.utils.ViewHelper;

public class MaintenceFragment extends Fragment {

    private ViewHelper mViewHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_maintence, container, false);

        mViewHelper = new ViewHelper(view);

        mViewHelper.show(R.drawable.ic_sad, "Em manutenção");

        return view;
    }
}
