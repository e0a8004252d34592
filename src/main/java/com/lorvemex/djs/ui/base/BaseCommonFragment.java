package com.lorvemex.djs.ui.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.garmenia.fundation.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's fragments: baseView is the fragment's view, made once; the fragment is the
 * click listener of its views and takes clicks in click; requestList keeps the requests it
 * starts; release is where subclasses let go of what they hold.
 */
public abstract class BaseCommonFragment extends Fragment implements View.OnClickListener {

    /**
     * getClass() gives the subclass, so TAG is the concrete fragment's simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected View baseView;
    public List<BaseRequest> requestList = new ArrayList<BaseRequest>();

    protected abstract void initView();

    protected abstract void click(View view);

    @Override
    public void onClick(View view) {
        // Every view given this fragment as its listener arrives in click; subclasses tell views
        // apart by id.
        click(view);
    }

    protected void release() {
    }
}
