package com.lanvonor.presentation.di;

/**
 * Implemented by hosts that hand a component to their fragments.
 */
public interface HasComponent<C> {
    /**
     * Returns the component of type C built by the host.
     */
    C getComponent();
}
