/*
 * Shared view type for presenters that need only request callbacks.
 */
package com.ixtetor.belroza.publics.contract;

import com.ixtetor.callback.RequestListener;

public interface PresenterContract {

    interface PresenterView extends RequestListener {
    }
}
