package com.quararen.frame.mvvm.architecture;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The view models' base: a toast and a loading LiveData that the screen shows, the data the screen was
 * opened with, and the repositories.
 */
public class BaseViewModel extends AndroidViewModel {
    private final MutableLiveData<String> toastLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    protected final Bundle data;

    public BaseViewModel(@NonNull Application application) {
        this(application, null);
    }

    public BaseViewModel(@NonNull Application application, Bundle data) {
        super(application);
        this.data = data;
    }

    public MutableLiveData<String> getToastLiveData() {
        return toastLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public Context getContext() {
        return getApplication();
    }

    public <R> R getRepository(Class<R> cls) {
        return ReposityManager.getInstance().getRepository(cls);
    }

    /**
     * Where a view model starts listening to its sources (IM, login, ...); the screen calls it once its
     * views are ready.
     */
    public void registerListeners() {
    }

    /**
     * The first type argument, from the most derived class up, that is a BaseViewModel class; null when
     * the screen names none.
     */
    @SuppressWarnings("unchecked")
    public static <M extends BaseViewModel> Class<M> typeArgument(Class<?> screen) {
        for (Class<?> c = screen; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewModel.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<M>) arg;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Makes view models through their (Application, Bundle) constructor when they have one, else through
     * (Application).
     */
    public static ViewModelProvider.Factory factory(final Application application, final Bundle data) {
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                try {
                    try {
                        return modelClass.getConstructor(Application.class, Bundle.class).newInstance(application, data);
                    } catch (NoSuchMethodException e) {
                        return modelClass.getConstructor(Application.class).newInstance(application);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Cannot create " + modelClass, e);
                }
            }
        };
    }
}
