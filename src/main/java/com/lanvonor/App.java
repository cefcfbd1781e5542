package com.lanvonor;

import android.app.Application;

import com.lanvonor.presentation.di.component.ApplicationComponent;
import com.lanvonor.presentation.di.component.CameraComponent;
import com.lanvonor.presentation.presenter.NavigationPresenter;
import com.lanvonor.presentation.presenter.OptionsPresenter;
import com.lanvonor.presentation.views.activity.MainActivity;
import com.lanvonor.presentation.views.fragment.NavigationFragment;
import com.lanvonor.presentation.views.fragment.NavigationFragment_MembersInjector;
import com.lanvonor.presentation.views.fragment.OptionsFragment;
import com.lanvonor.presentation.views.fragment.OptionsFragment_MembersInjector;

/**
 * Application that builds the dependency components: the application component for the
 * activity and the camera component for the panel fragments, each injection going through the
 * fragment's MembersInjector with a provider of a new presenter.
 */
public class App extends Application {

    /**
     * Static so fragments can reach it through getCameraComponent() without an App reference; it
     * stays null until onCreate has run.
     */
    private static CameraComponent cameraComponent;
    private ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built in onCreate, so getApplicationComponent() returns null if called before the
        // application is created.
        applicationComponent = new ApplicationComponent() {
            @Override
            public void inject(MainActivity mainActivity) {
                // MainActivity has no injected members.
            }
        };
        cameraComponent = new CameraComponent() {
            @Override
            public void inject(NavigationFragment fragment) {
                // The constructor reference is the provider, so each injection gets a new
                // NavigationPresenter instead of a shared one.
                NavigationFragment_MembersInjector.create(NavigationPresenter::new).injectMembers(fragment);
            }

            @Override
            public void inject(OptionsFragment fragment) {
                OptionsFragment_MembersInjector.create(OptionsPresenter::new).injectMembers(fragment);
            }
        };
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public static CameraComponent getCameraComponent() {
        return cameraComponent;
    }
}
