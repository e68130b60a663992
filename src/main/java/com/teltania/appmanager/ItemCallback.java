/*
 * Contract for reporting a click on a view together with its position.
 */
package com.teltania.appmanager;

import android.view.View;

public interface ItemCallback
{
    public void onItemClick(View view, int position);
}
