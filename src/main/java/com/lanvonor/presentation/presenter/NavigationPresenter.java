/*
 * Presenter with no fields or methods; App's NavigationPresenter::new provider calls its @Inject
 * constructor.
 */
package com.lanvonor.presentation.presenter;

import javax.inject.Inject;

public class NavigationPresenter {

    @Inject
    public NavigationPresenter() {
    }
}
