/*
 * Gives subclasses a typed lookup of the host activity's component and a helper that shows a short
 * toast.
 */
package com.lanvonor.presentation.views.fragment;

import android.app.Fragment;
import android.widget.Toast;

import com.lanvonor.presentation.di.HasComponent;

public class BaseFragment extends Fragment {

    //getter for the components
    protected <C> C getComponent(Class<C> componentType) {
        // The host activity must implement HasComponent, and componentType.cast throws
        // ClassCastException if the returned component is not of the requested type.
        return componentType.cast(((HasComponent) getActivity()).getComponent());
    }

    protected void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

}
