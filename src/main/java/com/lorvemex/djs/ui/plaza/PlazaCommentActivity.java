/*
 * Lets the user write a comment on a plaza post and send it to the server. onCreate reads the post
 * and its list position from the launching intent, then initView wires the title bar: the right
 * button sends the typed text through commentRequest and the left button closes the screen. On a
 * successful reply the activity builds a Comment from the typed text and the stored uid and
 * nickname, returns it with the position as its result, and finishes. On failure it stays open
 * with the text kept.
 */
package com.lorvemex.djs.ui.plaza;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.plaza.Comment;
import com.lorvemex.djs.bean.plaza.PlazaBean;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.views.emojicon.EmojiconEditText;

import java.util.Map;

import org.json.JSONObject;

public class PlazaCommentActivity extends BaseCommonAcitivty {

    private EmojiconEditText textSite;
    /**
     * Post being commented on. Its id becomes the pid request parameter, so the launching intent
     * must carry a PlazaBean under the data extra.
     */
    PlazaBean plazaBean;
    private TitleBarView mHeader;
    /**
     * List position of the post in the caller, echoed back unchanged in the result; -1 when the
     * launcher passed none.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_comment);
        plazaBean = (PlazaBean) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", -1);
        // initView is called directly here. initTitleView and click are empty, so all title bar
        // handling lives in initView.
        initView();
    }

    @Override
    protected void click(View view) {
    }

    @Override
    protected void initTitleView() {
    }

    @Override
    protected void initView() {
        textSite = (EmojiconEditText) findViewById(R.id.site_edit_site);
        // Lets the edit field scroll its own text when the comment is taller than its visible
        // area.
        textSite.setMovementMethod(ScrollingMovementMethod.getInstance());
        mHeader = (TitleBarView) findViewById(R.id.comment_header);
        mHeader.setBtnRightText("评论");
        mHeader.getRightBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String con = textSite.getText().toString();
                // Only the empty string is refused; text made only of spaces or line breaks is
                // still sent.
                if (!con.isEmpty()) {
                    commentRequest(con);
                } else {
                    Toast.makeText(PlazaCommentActivity.this, "请输入评论", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeader.getCenterTitle().setText("写评论");
    }

    private void commentRequest(final String content) {
        RequestParams requestParams = new RequestParams();
        // Device, time and sign come from a single NetTools.getmap call, so the three values are
        // taken together, while uid and token come from the stored preference map.
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("content", content);
        requestParams.put("pid", plazaBean.getId());
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(this, "plazacomment.action",
                requestParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Any JSON success reply lands here and its body is not read, so the new
                        // comment is built locally from the sent content and the stored uid and
                        // nickname rather than from server data.
                        super.onSuccess(response);
                        Toast.makeText(PlazaCommentActivity.this, "评论成功", Toast.LENGTH_SHORT)
                                .show();
                        Intent intent = new Intent();
                        Comment comment = new Comment();
                        comment.setUid(MyApplication.getInstance().getPerferceMap()
                                .get("uid"));
                        comment.setContent(content);
                        comment.setName(MyApplication.getInstance().getPerferceMap()
                                .get("nickname"));
                        intent.putExtra("comment", comment);
                        intent.putExtra("position", position);
                        // Result code 102 with the comment and position extras gives the caller
                        // the new comment and the row it belongs to, without a reload.
                        setResult(102, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        // The activity stays open on failure, so the typed text can be sent again.
                        Toast.makeText(PlazaCommentActivity.this, "评论失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

}
