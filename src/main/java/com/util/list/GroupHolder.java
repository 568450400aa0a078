/*
 * Holds the date and count TextViews of one group header row.
 */
package com.util.list;

import android.widget.TextView;

public class GroupHolder {
  public TextView gdate = null;
  public TextView count = null;
}
