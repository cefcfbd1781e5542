/*
 * Sets OptionsFragment's presenter field from a Dagger Provider. create builds the injector, and
 * injectMembers or the static injectPresenter writes the field. Each write calls provider.get()
 * again, so sharing depends on the provider.
 */
package com.lanvonor.presentation.views.fragment;

import com.lanvonor.presentation.presenter.OptionsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OptionsFragment_MembersInjector implements MembersInjector<OptionsFragment> {
  private final Provider<OptionsPresenter> presenterProvider;

  public OptionsFragment_MembersInjector(Provider<OptionsPresenter> presenterProvider) {  
    // This null check runs only when Java assertions are enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OptionsFragment> create(
      Provider<OptionsPresenter> presenterProvider) {  
    return new OptionsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(OptionsFragment instance) {  
    // A null fragment fails at once with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  /**
   * Unlike injectMembers, this does no null check on the instance.
   */
  public static void injectPresenter(OptionsFragment instance, Provider<OptionsPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
