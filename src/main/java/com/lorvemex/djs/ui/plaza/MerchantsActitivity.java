/*
 * Hosts the merchants screen. On a fresh start it inflates act_merchants and adds a
 * MerchantsFragment into the realtabcontent container. The launching intent's activity_type extra
 * is passed on as that fragment's argument under the same key. The base-class hooks return fixed
 * values, and the intent and result callbacks only hand off to the superclass.
 */
package com.lorvemex.djs.ui.plaza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.base.BaseXMPPFragmentActivity;

public class MerchantsActitivity extends BaseXMPPFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_merchants);
        // Only on first creation. After a restore, the fragment manager re-adds the fragment it
        // saved, so adding another here would stack a second copy in the container.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction trx = fm.beginTransaction();
            String type = getIntent().getStringExtra("activity_type");
            MerchantsFragment mMerchantsFragment = new MerchantsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("activity_type", type);
            mMerchantsFragment.setArguments(bundle);
            trx.add(R.id.realtabcontent, mMerchantsFragment);
            trx.commit();
        }
    }
    @Override
    public int getFragContainerId() {
        return 0;
    }

    @Override
    public String getDefaultFragmentTag() {
        return "MerchantsActitivity";
    }

    @Override
    public BaseXMPPFragment getDefaultFragment() {
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
