/*
 * Callback that receives the adapter position and the item of the person tapped in the list.
 */
package com.zenmelin.wanya.module.present;

public interface PersonSelectListener {
    void onItemSelected(int position, PersonPopItem popItem);
}
