/*
 * Keyword entry for a goods search. A text watcher keeps the clear icon, the right button's label
 * and isEmpty in step with the field. click then either closes the screen or opens
 * GoodsListActivity with the keyword. The clear icon empties the field, which sends it back
 * through the watcher.
 */
package com.lorvemex.djs.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;

/**
 * 商品搜索
 */
public class GoodsSearchActivity extends BaseCommonAcitivty {
    Button rightBtn;
    EditText searchEt;
    ImageView delImg;
    /**
     * Mirrors whether the field is empty. It starts true, so the right button closes the screen
     * until text is typed.
     */
    private boolean isEmpty = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_search);
        initView();
    }

    @Override
    protected void initView() {
        rightBtn = (Button) findViewById(R.id.btn_right);
        searchEt = (EditText) findViewById(R.id.et_search);
        delImg = (ImageView) findViewById(R.id.img_del);
        rightBtn.setOnClickListener(this);
        delImg.setOnClickListener(this);

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty only checks for zero length. Text made only of spaces
                // therefore counts as a keyword and enables search.
                if (TextUtils.isEmpty(searchEt.getText())) {
                    delImg.setVisibility(View.GONE);
                    rightBtn.setText("取消");
                    isEmpty = true;
                } else {
                    delImg.setVisibility(View.VISIBLE);
                    rightBtn.setText("搜索");
                    isEmpty = false;
                }
            }
        });
    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                // The right button is "取消" when the field is empty and closes the screen.
                // Otherwise it launches the list search with the field's current text.
                if (isEmpty) {
                    finish();
                } else {
                    Intent intent = new Intent(this, GoodsListActivity.class);
                    // The keyword doubles as the list title. showSeconde is false here, while the
                    // category menu sends true.
                    intent.putExtra("keyword", searchEt.getText().toString());
                    intent.putExtra("title", searchEt.getText().toString());
                    intent.putExtra("type", GoodsSearchActivity.class.getSimpleName());
                    intent.putExtra("showSeconde", false);
                    startActivity(intent);
                }
                break;
            case R.id.img_del:
                // Clearing the field fires afterTextChanged, which hides the icon and resets the
                // button and isEmpty.
                searchEt.setText("");
                break;
        }
    }
}
