/*
 * Shown to a user who is not yet a health angel, with one button that leads to ToAngelActivity.
 * onCreate sets up the title bar and then the button. The button click opens the next screen and
 * closes this one, and the back arrow only closes it.
 */
package com.lorvemex.djs.ui.mein;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;

public class NotAngelActivity extends BaseCommonAcitivty {
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_angel);
        // This activity calls initTitleView itself, unlike the income screens, which set their
        // title bars inside initView.
        initTitleView();
        initView();


    }

    @Override
    protected void initView() {
        button = (Button) findViewById(R.id.angelBtn);
        button.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBar.getCenterTitle().setText("健康天使");
        // The back arrow uses its own listener rather than going through click(), so click() only
        // has to handle the angel button.
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    @Override
    protected void click(View source) {
        int id = source.getId();

        switch (id) {
            case R.id.angelBtn:
                startActivity(new Intent().setClass(NotAngelActivity.this, ToAngelActivity.class));
                // Finishing here means that pressing back on ToAngelActivity does not return to
                // this screen.
                finish();
                break;
        }

    }
}
