/*
 * Hosts the password-reset screen: the activity supplies FraResetPassword as its default fragment,
 * placed in the frag_content container of the shared act_base_title layout, and sets up a title
 * bar whose back button closes the activity.
 */
package com.lorvemex.djs.ui.mein.reset_password;

import android.os.Bundle;
import android.view.View;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.base.BaseXMPPFragmentActivity;
import com.lorvemex.djs.views.TitleBarView;

public class ActResetPassword extends BaseXMPPFragmentActivity {

    private TitleBarView mHeader;

    @Override
    public BaseXMPPFragment getDefaultFragment() {
        return new FraResetPassword();
    }

    @Override
    public String getDefaultFragmentTag() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setupView, because findViewById for the header returns
        // null until the layout is inflated.
        setContentView(R.layout.act_base_title);
        setupView();
    }

    private void setupView() {
        mHeader = (TitleBarView) findViewById(R.id.header);
        // INVISIBLE hides the right button but keeps its space, so the centred title does not
        // shift.
        mHeader.getRightBtn().setVisibility(View.INVISIBLE);
        mHeader.getCenterTitle().setText("重置密码");
        mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getFragContainerId() {
        return R.id.frag_content;
    }
}
