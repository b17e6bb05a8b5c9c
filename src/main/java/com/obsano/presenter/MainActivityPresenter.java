package com.obsano.presenter;

/**
 * Presenter of the home screen.
 */
public interface MainActivityPresenter {
}
