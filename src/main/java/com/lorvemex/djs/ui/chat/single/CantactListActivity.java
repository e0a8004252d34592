/*
 * Hosts FraContactsList as the only content and adds it to frag_content under the tag
 * "homeFragment" on a fresh start. After recreation the fragment manager restores the existing
 * fragment, so the null check keeps a second copy from being added.
 */
package com.lorvemex.djs.ui.chat.single;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.FraContactsList;
import com.lorvemex.djs.ui.base.BaseCommonFragment;
import com.lorvemex.djs.ui.base.BaseXMPPFragmentActivity;

public class CantactListActivity extends BaseXMPPFragmentActivity {

    private FragmentManager fragManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_nothing);
        fragManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragManager.beginTransaction();
            transaction.add(R.id.frag_content, new FraContactsList(), "homeFragment").commit();
        }
    }

    /**
     * These base-class hooks return 0 and null because the fragment is added directly in onCreate
     * instead.
     */
    @Override
    public int getFragContainerId() {
        return 0;
    }

    @Override
    public BaseCommonFragment getDefaultFragment() {
        return null;
    }

    @Override
    public String getDefaultFragmentTag() {
        return null;
    }
}
