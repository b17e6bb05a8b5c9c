package com.obsano.view;

/**
 * Home screen.
 */
public interface MainActivityView {
}
