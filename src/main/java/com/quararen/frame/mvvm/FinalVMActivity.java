package com.quararen.frame.mvvm;

import android.arch.lifecycle.ViewModelProviders;

import com.quararen.frame.FinalActivity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

/**
 * An activity with a view model of the class its type argument names, made with the intent's extras.
 */
public abstract class FinalVMActivity<M extends BaseViewModel> extends FinalActivity {
    protected M viewModel;

    @Override
    protected void onActivityCreateStart() {
        super.onActivityCreateStart();
        Class<M> cls = BaseViewModel.typeArgument(getClass());
        if (cls != null) {
            viewModel = ViewModelProviders.of(this, BaseViewModel.factory(getApplication(), getIntent().getExtras()))
                    .get(cls);
        }
    }
}
