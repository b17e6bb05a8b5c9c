/*
 * Empty implementation of MainActivityPresenter that declares no members of its own.
 */
package com.obsano.model;

import com.obsano.presenter.MainActivityPresenter;

public class MainActivityPresenterImpl implements MainActivityPresenter {
}
