package com.lorvemex.djs.ui.plaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvemex.djs.ui.base.BaseCommonFragment;

/**
 * A page of a ViewPager whose data loads once, when it is first shown: the view comes from
 * setBaseView and initView once, and initData runs when the page is the first one (isFristFragment)
 * or the pager makes it the visible page.
 */
public abstract class BaseViewPageFragment extends BaseCommonFragment {

    private boolean dataLoaded;

    protected abstract View setBaseView();

    protected abstract void initData();

    protected abstract boolean isFristFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept. When the pager asks for it again, the kept view is
        // first detached from its old parent, since a view can have only one parent.
        if (baseView == null) {
            baseView = setBaseView();
            initView();
            if (isFristFragment() || getUserVisibleHint()) {
                loadData();
            }
        } else if (baseView.getParent() != null) {
            ((ViewGroup) baseView.getParent()).removeAllViews();
        }
        return baseView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView while baseView is still null. The load then
        // waits for the getUserVisibleHint check there.
        if (isVisibleToUser && baseView != null) {
            loadData();
        }
    }

    private void loadData() {
        // Makes initData run at most once per fragment instance, however often the page is shown.
        if (!dataLoaded) {
            dataLoaded = true;
            initData();
        }
    }
}
