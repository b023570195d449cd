/*
 * Base activity for view-model screens: it sets toolbar defaults, links the view model's toast and
 * loading LiveData to a toast and a lazily created loading dialog, and forwards theme, lifecycle,
 * permission, event-bus and lifecycle-binding calls to one ActivityProxyImpl made at the start of
 * creation. Page timing goes to the analytics agent in onResume and onPause.
 */
package com.galmeto.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.Observer;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bumptech.glide.Glide;
import com.quararen.frame.mvvm.FinalVMActivity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.logger.LogUtil;
import com.quararen.permission.PermissionHelper;
import com.quararen.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity<M extends BaseViewModel> extends FinalVMActivity<M> implements IActivityProxy {
	private ActivityProxyImpl activityProxy = null;
	private LoadDialog loadDialog = null;

	/**
	 * 子类可重新次方法校验数据
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected boolean checkData(Bundle savedInstanceState) {
		return true;
	}

	/**
	 * 工具栏TITLE显示在中间
	 */
	@Override
	protected boolean isTitleCenter() {
		return true;
	}

	/**
	 * 设置Toolbar 背景
	 */
	@Override
	protected Drawable requestToolBarBackground() {
		// Resolved through requestToolBarBackgroundRes, so a subclass can change only the drawable
		// id.
		return ContextCompat.getDrawable(this, requestToolBarBackgroundRes());
	}

	/**
	 * 设置Toolbar 背景id
	 */
	protected int requestToolBarBackgroundRes() {
		return R.drawable.base_shape_toolbar_bg;
	}

	/**
	 * 指定Toolbar 图标
	 */
	@Override
	protected int requestNavigationIcon() {
		return R.drawable.btn_back_black;
	}

	@Override
	protected void onActivityCreateStart() {
		// The proxy is built before the superclass setup runs; every delegating method below
		// dereferences it.
		activityProxy = new ActivityProxyImpl(this);
		super.onActivityCreateStart();
		LogUtil.log("onCreate--> " + BaseActivity.class.getName());
		// Observers are added only when a view model exists and are tied to this activity's
		// lifecycle.
		if (viewModel != null) {
			viewModel.getToastLiveData().observe(this, new Observer() {
				@Override
				public void onChanged(@Nullable Object value) {
					// Cast to String: the toast LiveData must carry strings, or this throws
					// ClassCastException.
					showToastMessage((String) value);
				}

				public void showToastMessage(@Nullable String message) {
					ToastUtil.showToast(BaseActivity.this, message);
				}
			});
			viewModel.getLoadingLiveData().observe(this, new Observer() {
				@Override
				public void onChanged(@Nullable Object value) {
					handleLoadDialogState((Boolean) value);
				}

				public void handleLoadDialogState(@Nullable Boolean show) {
					// Unboxing: a null value throws NullPointerException, so the loading LiveData
					// must post true or false.
					if (show) {
						BaseActivity.this.showLoadDialog(null);
					} else {
						BaseActivity.this.hideLoadDialog();
					}
				}
			});
		}
	}

	@Override
	public void changeTheme() {
		activityProxy.changeTheme();
	}

	@Override
	protected void initView(View view) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		activityProxy.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		activityProxy.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		activityProxy.onPause();
	}

	@Override
	protected void preDestroy() {
		// Dismisses the dialog before destruction so its window does not outlive the activity.
		hideLoadDialog();
	}

	@Override
	protected void onDestroy() {
		activityProxy.onDestroy();
		Glide.with(getApplicationContext()).resumeRequests();
		super.onDestroy();
	}

	protected void showLoadDialog(@Nullable String message) {
		// Created on first use, then reused for later calls.
		if (loadDialog == null) {
			loadDialog = new LoadDialog(this);
		}
		loadDialog.showOnce(message);
	}

	protected void hideLoadDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	@Override
	public PermissionHelper getPermissionHelper() {
		return activityProxy.getPermissionHelper();
	}

	@Override
	public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event) {
		return activityProxy.bindUntilEvent(event);
	}

	@Override
	public void registerEventBus(Object subscriber) {
		activityProxy.registerEventBus(subscriber);
	}

	@Override
	public void unregisterEventBus(Object subscriber) {
		activityProxy.unregisterEventBus(subscriber);
	}
}
