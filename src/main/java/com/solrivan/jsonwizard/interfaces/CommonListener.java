package com.solrivan.jsonwizard.interfaces;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Listener for both click events and checked-state changes.
 */
public interface CommonListener extends View.OnClickListener, CompoundButton.OnCheckedChangeListener {
}
