/*
 * Injection entry for MainActivity; App's implementation of inject leaves the activity unchanged.
 */
package com.lanvonor.presentation.di.component;

import com.lanvonor.presentation.views.activity.MainActivity;

public interface ApplicationComponent {
    void inject(MainActivity mainActivity);
}
