package com.quararen.frame;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.MenuRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.appcompat.R;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * The app's activity base. onCreate runs the hooks in this order: onActivityCreateStart, changeTheme,
 * checkData (false finishes the activity), the layout of requestLayoutId under the action bar that
 * isToolBarEnable asks for, initView, observeLiveData, setViewData.
 */
public abstract class FinalActivity extends AppCompatActivity implements IActivityHandler {
    protected View mRootView;
    protected FragmentManager supportFM;
    private TextView centerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onActivityCreateStart();
        changeTheme();
        super.onCreate(savedInstanceState);
        supportFM = getSupportFragmentManager();
        if (!checkData(getIntent().getExtras())) {
            finish();
            return;
        }
        mRootView = LayoutInflater.from(this).inflate(requestLayoutId(), null);
        setContentView(mRootView);
        setUpToolBar();
        initView(mRootView);
        observeLiveData();
        setViewData(savedInstanceState);
    }

    private void setUpToolBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (!isToolBarEnable()) {
            actionBar.hide();
            return;
        }
        Drawable background = requestToolBarBackground();
        if (background != null) {
            actionBar.setBackgroundDrawable(background);
        }
        int navigationIcon = requestNavigationIcon();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (navigationIcon != 0) {
            actionBar.setHomeAsUpIndicator(navigationIcon);
        }
        if (isTitleCenter()) {
            centerTitle = new TextView(actionBar.getThemedContext());
            TextViewCompat.setTextAppearance(centerTitle, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
            centerTitle.setText(getTitle());
            actionBar.setCustomView(centerTitle, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (centerTitle != null) {
            centerTitle.setText(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (requestMenuId() != 0) {
            getMenuInflater().inflate(requestMenuId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (onMenuItemClick(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The menu resource of the tool bar, or 0 for none.
     */
    @MenuRes
    protected int requestMenuId() {
        return 0;
    }

    /**
     * A tool bar menu item (other than the back arrow) was chosen; true when it was handled.
     */
    protected boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    protected void onDestroy() {
        preDestroy();
        super.onDestroy();
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }

    @LayoutRes
    protected abstract int requestLayoutId();

    protected void onActivityCreateStart() {
    }

    protected void changeTheme() {
    }

    /**
     * Checks the intent's extras before any view is made; false finishes the activity.
     */
    protected boolean checkData(Bundle extras) {
        return true;
    }

    protected boolean isToolBarEnable() {
        return true;
    }

    protected boolean isTitleCenter() {
        return false;
    }

    protected Drawable requestToolBarBackground() {
        return null;
    }

    protected int requestNavigationIcon() {
        return 0;
    }

    protected void initView(View view) {
    }

    protected void observeLiveData() {
    }

    protected abstract void setViewData(Bundle savedInstanceState);

    protected void preDestroy() {
    }
}
