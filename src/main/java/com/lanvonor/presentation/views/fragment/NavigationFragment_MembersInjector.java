/*
 * Sets NavigationFragment's presenter field from a Dagger Provider. create builds the injector,
 * and injectMembers or the static injectPresenter writes the field. Each write takes a fresh
 * provider.get(), so whether fragments share a presenter depends on the provider.
 */
package com.lanvonor.presentation.views.fragment;

import com.lanvonor.presentation.presenter.NavigationPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavigationFragment_MembersInjector implements MembersInjector<NavigationFragment> {
  private final Provider<NavigationPresenter> presenterProvider;

  public NavigationFragment_MembersInjector(Provider<NavigationPresenter> presenterProvider) {  
    // This null check runs only when Java assertions are enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<NavigationFragment> create(
      Provider<NavigationPresenter> presenterProvider) {  
    return new NavigationFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(NavigationFragment instance) {  
    // A null fragment fails at once with a clear message instead of at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  /**
   * Unlike injectMembers, this does no null check on the instance.
   */
  public static void injectPresenter(NavigationFragment instance, Provider<NavigationPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
