/*
 * Routes a click on a main-menu item view, matched by identity in fragment.menuItems, either to a
 * new activity or to fragment.selectMenuItem. Item 7 starts the game screen, item 11 the power-off
 * screen, and item 8 does nothing. Items 0 to 5, 9 and 10 select the menu with their own index.
 */
package com.syreto.myremotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class MainMenuClickListener implements View.OnClickListener {

    final MainMenuFragment fragment;

    MainMenuClickListener(MainMenuFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int menuId;
        // Views are compared by reference, so the order of the checks does not matter. Any view
        // with no match, menuItems[6] included, falls through to menu 0.
        if (v == fragment.menuItems[0]) {
            menuId = 0;
        } else if (v == fragment.menuItems[1]) {
            menuId = 1;
        } else if (v == fragment.menuItems[2]) {
            menuId = 2;
        } else if (v == fragment.menuItems[3]) {
            menuId = 3;
        } else if (v == fragment.menuItems[7]) {
            // GameActivity
            Bundle bundle = new Bundle();//新建一个Bundle对象
            Intent intent = new Intent(fragment.activity, GameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            fragment.startActivity(intent);
            return;
        } else if (v == fragment.menuItems[4]) {
            menuId = 4;
        } else if (v == fragment.menuItems[5]) {
            menuId = 5;
        } else if (v == fragment.menuItems[8]) {
            return;
        } else if (v == fragment.menuItems[9]) {
            menuId = 9;
        } else if (v == fragment.menuItems[10]) {
            menuId = 10;
        } else if (v == fragment.menuItems[11]) { // shutdown
            // 当选择手机的关机菜单时，进入的是专门的呼出关机窗口的activity
            Intent intent = new Intent(fragment.activity,
                    PowerOffActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(intent);
            return;
        } else {
            // Unmatched views still call selectMenuItem, with menu 0.
            menuId = 0;
        }
        fragment.selectMenuItem(menuId, (MyRemoteControlActivity) fragment.getActivity(), false);
    }
}
