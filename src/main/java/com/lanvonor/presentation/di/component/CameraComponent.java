/*
 * One inject overload per panel fragment; App's implementation gives each call a new presenter, so
 * fragments never share one.
 */
package com.lanvonor.presentation.di.component;

import com.lanvonor.presentation.views.fragment.NavigationFragment;
import com.lanvonor.presentation.views.fragment.OptionsFragment;

public interface CameraComponent {
    void inject(NavigationFragment navigationFragment);

    void inject(OptionsFragment optionsFragment);
}
