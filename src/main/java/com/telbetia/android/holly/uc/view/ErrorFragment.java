/*
 * Fragment that shows the fragment_error layout, inflated with a null root, so the container does
 * not apply that layout's root layout params.
 */
package com.telbetia.android.holly.uc.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telbetia.android.holly.uc.R;

public class ErrorFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_error,null);
    }
}
