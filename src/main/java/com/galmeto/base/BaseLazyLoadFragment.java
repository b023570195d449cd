/*
 * Runs lazyFetcher once per view lifetime, after both onActivityCreated and a visible hint,
 * whichever comes last; onDestroyView clears the flags so a new view loads again. With
 * needLazyLoad false, it runs on every onActivityCreated.
 */
package com.galmeto.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quararen.frame.mvvm.architecture.BaseViewModel;

public abstract class BaseLazyLoadFragment<M extends BaseViewModel> extends BaseFragment<M> {
	protected boolean hasLoaded = false;
	private boolean isCreated = false;
	private boolean isVisibleToUser = false;

	//是否需要懒加载，默认需要
	protected boolean needLazyLoad() {
		return true;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isCreated = true;

		lazyLoad(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.isVisibleToUser = isVisibleToUser;
		super.setUserVisibleHint(isVisibleToUser);
		if (needLazyLoad()) {
			// A hint before onActivityCreated does nothing yet, since isCreated is still false.
			lazyLoad(null);
		}
	}

	private void lazyLoad(Bundle savedInstanceState) {
		if (needLazyLoad()) {
			if (isVisibleToUser && !hasLoaded && isCreated) {
				lazyFetcher(savedInstanceState);
				// Set only after lazyFetcher returns; if it throws, hasLoaded stays false and the
				// next call retries.
				hasLoaded = true;
			}
		} else {
			lazyFetcher(savedInstanceState);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isCreated = false;
		hasLoaded = false;
		isVisibleToUser = false;
	}

	public abstract void lazyFetcher(Bundle savedInstanceState);
}
