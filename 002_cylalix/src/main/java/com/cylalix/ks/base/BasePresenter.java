/*
 * Empty marker interface for presenters; it declares no methods.
 */
package com.cylalix.ks.base;

public interface BasePresenter {
}
