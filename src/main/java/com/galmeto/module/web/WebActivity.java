/*
 * Reads the WebTransportModel extra and shows its title. On a first creation it adds a WebFragment
 * carrying that model; after a recreation it picks up the fragment the fragment manager restored.
 * Back steps through the page's history first and leaves the screen only when there is none.
 */
package com.galmeto.module.web;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.base.SimpleBaseActivity;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.module.R;

/**
 * The web page route: the page of the "web_url_model" extra (a WebTransportModel), under its title.
 */
@Route(path = "/web/web")
public class WebActivity extends SimpleBaseActivity {
    private WebFragment webFragment;

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected boolean isToolBarEnable() {
        return true;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        WebTransportModel model = (WebTransportModel) getIntent().getSerializableExtra("web_url_model");
        if (model != null && model.getTitle() != null) {
            setTitle(model.getTitle());
        }
        if (savedInstanceState == null) {
            webFragment = new WebFragment();
            webFragment.setTransportModel(model);
            // commitNow runs the transaction at once, so webFragment is in place before this
            // method returns.
            supportFM.beginTransaction().replace(R.id.flWebContainer, webFragment).commitNow();
        } else {
            // If no fragment was restored, this is null and onBackPressed falls back to the
            // default behaviour.
            webFragment = (WebFragment) supportFM.findFragmentById(R.id.flWebContainer);
        }
    }

    @Override
    public void onBackPressed() {
        if (webFragment == null || !webFragment.goBack()) {
            super.onBackPressed();
        }
    }
}
