package com.galmeto.base;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quararen.frame.IActivityHandler;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

/**
 * The MVVM fragment base, counterpart of BaseActivity: a view model of the class the type argument names
 * (made with the arguments), and the hooks initData(arguments), initView, observeLiveData and
 * setViewData, run in that order once the view exists.
 */
public abstract class BaseFragment<M extends BaseViewModel> extends Fragment implements IActivityHandler {
    protected M viewModel;
    protected Context mContext;
    protected FragmentManager supportFM;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(requestLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        supportFM = getChildFragmentManager();
        Class<M> cls = BaseViewModel.typeArgument(getClass());
        if (cls != null) {
            viewModel = ViewModelProviders.of(this, BaseViewModel.factory(requireActivity().getApplication(), getArguments()))
                    .get(cls);
        }
        initData(getArguments());
        initView(view);
        observeLiveData();
        setViewData(savedInstanceState);
    }

    /**
     * The fragment's view; it throws when there is none yet or any more.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    /**
     * A view of this fragment's layout, or null before the view exists.
     */
    protected View getViewById(int viewId) {
        return getView() == null ? null : getView().findViewById(viewId);
    }

    /**
     * Forgets the views that getViewById keeps, for subclasses that keep them.
     */
    protected void clearViewCache() {
    }

    @Override
    public Activity getActivityContext() {
        return getActivity();
    }

    @LayoutRes
    protected abstract int requestLayoutId();

    protected void initData(Bundle arguments) {
    }

    protected void initView(View view) {
    }

    protected void observeLiveData() {
    }

    protected abstract void setViewData(Bundle savedInstanceState);
}
