/*
 * Sets the title to "Contact Us" and inflates the static contact layout.
 */
package com.evlenix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's contact details.
 */
public class FragmentContact extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("Contact Us");
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }
}
