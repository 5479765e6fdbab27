/*
 * Base for fragments. onAttach keeps the context, onCreateView inflates getLayoutId(), binds views
 * and calls initData before returning the view, and onDestroyView drops the subscriptions and
 * bindings.
 */
package com.aldemex.msedu.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A tab: inflates getLayoutId(), binds its views, then runs initData(). Subscriptions added with
 * addDisposable end with the view.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected View view;

    private Unbinder mUnbinder;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Runs after binding, so bound fields are set, but before the view is returned, so
        // getView() is still null inside initData.
        initData();
        return view;
    }

    protected void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // clear rather than dispose keeps the container usable, so subscriptions added after the
        // view is created again are kept.
        mDisposables.clear();
        mUnbinder.unbind();
        super.onDestroyView();
    }
}
