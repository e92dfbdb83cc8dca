/*
 * Holds one main-screen entry: its display name, a drawable resource id and the BaseMainFragment
 * shown for it, all set once by the constructor.
 */
package com.yn.meng.main.bean;

import com.yn.meng.base.impl.BaseMainFragment;

public class MainItem {

    public String itemName;
    public int drawableId;
    public BaseMainFragment itemFragment;

    public MainItem(String itemName, int drawableId, BaseMainFragment itemFragment) {
        this.itemFragment = itemFragment;
        this.itemName = itemName;
        this.drawableId = drawableId;
    }

}
