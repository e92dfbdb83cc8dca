/*
 * Builds a bottom tab bar from MainItem entries, each pairing a label and icon with a WebFragment
 * for one page URL. All fragments are added hidden in a single transaction at creation. showItem
 * then shows exactly one fragment, hides the rest and recolours the labels, so each page keeps its
 * state across tab switches. currentItem records the shown tab so that back presses and activity
 * results reach its fragment.
 */
package com.yn.meng.main.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yn.meng.R;
import com.yn.meng.base.Constants.UrlConstants;
import com.yn.meng.base.impl.BaseView;
import com.yn.meng.main.bean.MainItem;
import com.yn.meng.web.WebFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部为各个MainItem的标签，上方显示当前标签的页面
 */
public class MainActivity extends BaseView {

    /**
     * Filled in the same loop as itemViews, so index i in both lists belongs to the same tab;
     * showItem relies on this pairing.
     */
    private final List<MainItem> mainItems = new ArrayList<>();
    private final List<TextView> itemViews = new ArrayList<>();
    /**
     * Null until the showItem call at the end of onCreate.
     */
    private MainItem currentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainItems.add(new MainItem(getString(R.string.main_tab_home), R.drawable.ic_main_home,
                WebFragment.newInstance(UrlConstants.MAIN_PAGE, false)));
        mainItems.add(new MainItem(getString(R.string.main_tab_profile), R.drawable.ic_main_profile,
                WebFragment.newInstance(UrlConstants.PROFILE_PAGE, false)));

        LinearLayout llMainItems = findViewById(R.id.llMainItems);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (final MainItem mainItem : mainItems) {
            TextView itemView = new TextView(this);
            itemView.setText(mainItem.itemName);
            itemView.setGravity(Gravity.CENTER);
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, mainItem.drawableId, 0, 0);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showItem(mainItem);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row; with two items each
            // takes half.
            llMainItems.addView(itemView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            itemViews.add(itemView);
            // Every fragment starts hidden, so only showItem decides which one is visible.
            transaction.add(R.id.flContent, mainItem.itemFragment).hide(mainItem.itemFragment);
        }
        // commitNow attaches the fragments synchronously, so the show/hide transaction in showItem
        // already finds them added.
        transaction.commitNow();
        // Shows the first tab by default and sets currentItem, which onBackPressed and
        // onActivityResult dereference.
        showItem(mainItems.get(0));
    }

    private void showItem(MainItem mainItem) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mainItems.size(); i++) {
            MainItem item = mainItems.get(i);
            // Identity comparison works because the clicked MainItem is the same object stored in
            // mainItems.
            boolean isShown = item == mainItem;
            itemViews.get(i).setTextColor(ContextCompat.getColor(this, isShown ? R.color.cffa800 : R.color.c999999));
            if (isShown) {
                transaction.show(item.itemFragment);
            } else {
                transaction.hide(item.itemFragment);
            }
        }
        transaction.commitNow();
        currentItem = mainItem;
    }

    @Override
    public void onBackPressed() {
        // Back is handled entirely by the current tab's fragment; the activity's default back
        // behaviour is not called here.
        currentItem.itemFragment.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the current tab's fragment, whatever its request code.
        currentItem.itemFragment.onActivityResult(requestCode, resultCode, data);
    }
}
