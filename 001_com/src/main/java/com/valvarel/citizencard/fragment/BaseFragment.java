package com.valvarel.citizencard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment whose content a subclass adds through getContainer, once its view exists
 * (onViewCreated).
 */
public class BaseFragment extends Fragment {

    private FrameLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(getActivity());
        return container;
    }

    /** Inflates the layout into this fragment's view and returns it. */
    public View getContainer(int layout) {
        View view = LayoutInflater.from(getActivity()).inflate(layout, container, false);
        container.addView(view);
        return view;
    }
}
