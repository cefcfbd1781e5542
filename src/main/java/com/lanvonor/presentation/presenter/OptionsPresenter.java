/*
 * Presenter with no fields or methods; App's OptionsPresenter::new provider calls its @Inject
 * constructor.
 */
package com.lanvonor.presentation.presenter;

import javax.inject.Inject;

public class OptionsPresenter {

    @Inject
    public OptionsPresenter() {
    }
}
