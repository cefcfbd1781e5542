/*
 * Callback that receives a list position for a tap and for a long press.
 */
package com.lanvonor.interfaces;

public interface OnListItemClickListener{

    void onItemClick(int position);

    void onLongClick(int position);

}
