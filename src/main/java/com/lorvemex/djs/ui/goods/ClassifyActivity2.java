/*
 * Shows a fixed category menu laid out in act_classify2. initView attaches a click listener to
 * each ViewGroup row of layout_classify. When a row is tapped, the listener reads text from fixed
 * child positions in that row and opens GoodsListActivity with a category code and title. click
 * handles the back and search buttons.
 */
package com.lorvemex.djs.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;

public class ClassifyActivity2 extends BaseCommonAcitivty {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_classify2);
        initView();
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_classify);
        // Walks the direct children of the menu layout. Only ViewGroup rows get a listener, so
        // plain views such as dividers stay inert.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View childView = linearLayout.getChildAt(i);
            if (childView instanceof ViewGroup) {
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row is expected to hold a TextView with the code at index 0, and a
                        // ViewGroup at index 2 whose first child is the title TextView. If there
                        // is no third child, the instanceof check fails and the tap does nothing.
                        if (childView instanceof ViewGroup) {
                            if (((ViewGroup) childView).getChildCount() > 1) {
                                View contentLayout = ((ViewGroup) childView).getChildAt(2);
                                if (contentLayout instanceof ViewGroup) {
                                    TextView titleText = (TextView) ((ViewGroup) contentLayout).getChildAt(0);
                                    View childLinear = ((ViewGroup) childView).getChildAt(0);
                                    if (childLinear instanceof TextView) {
                                        // The code is the row's first text prefixed with "100".
                                        // For example, a row whose first text is "5" sends code
                                        // "1005".
                                        String code = "100" + ((TextView) childLinear).getText().toString();
                                        Intent intent = new Intent(ClassifyActivity2.this, GoodsListActivity.class);
                                        // The "type" extra tells GoodsListActivity this screen was
                                        // the source. showSeconde is true here, while the search
                                        // screen sends false.
                                        intent.putExtra("type", ClassifyActivity2.class.getSimpleName());
                                        intent.putExtra("code", code);
                                        intent.putExtra("title", titleText.getText().toString());
                                        intent.putExtra("showSeconde", true);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void click(View view) {
        // The back button closes the screen, and the search box opens GoodsSearchActivity.
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_search:
                startActivity(new Intent(this, GoodsSearchActivity.class));
                break;
        }
    }
}
