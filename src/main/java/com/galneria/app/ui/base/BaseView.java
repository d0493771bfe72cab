package com.galneria.app.ui.base;

/**
 * The view side of a contract; a presenter reports to it.
 */
public interface BaseView {
}
