/*
 * Publishes a plaza post made of text and the pictures picked in BrowsePictureActivity. send
 * checks that there is some text or at least one picture. It then uploads the pictures one at a
 * time in list order. Each upload callback, posted back through handler, adds the returned small
 * and large addresses to uploaded and starts the next index. After the last picture, sendPlaza
 * posts the text and the address array to plazasend.action. The progress dialog stays up from send
 * until an upload fails or the publish request finishes, and a successful publish ends the screen
 * with RESULT_CODE_SEND.
 */
package com.lorvemex.djs.ui.plaza;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.BrowsePictureAdapter;
import com.lorvemex.djs.ui.BrowsePictureActivity;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.views.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布广场消息：文字和至多九张本地图片（从 BrowsePictureActivity 选取）。图片逐张上传到媒体服务器，
 * 再把文字和各图的 small/large 地址发到 plazasend.action；发布成功后以 RESULT_CODE_SEND 返回。
 */
public class PlazaSendActivity extends BaseCommonAcitivty {

    /** 发布成功的返回码，即 MerchantsListFragment.RESULT_CODE_SEND：列表从第一页重新加载 */
    private static final int RESULT_CODE_SEND = 101;
    /**
     * Request code for picking pictures. onActivityResult takes the data only when this code and
     * RESULT_CODE_PICTURE both match.
     */
    private static final int REQUEST_CODE_PICTURE = 21;
    /** BrowsePictureActivity 的返回码 */
    private static final int RESULT_CODE_PICTURE = 22;
    /**
     * File type passed with every picture upload.
     */
    private static final String fileType_image = "image";

    private TitleBarView titleBarView;
    private EmojiconEditText contentEditText;
    private GridView pictureGridView;
    private BrowsePictureAdapter pictureAdapter;
    /** 选中的图片，每项含 "path" 和 "checked" */
    private List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
    /** 已上传图片的地址 */
    private JSONArray uploaded;
    /**
     * Created during construction on the main thread, so posting to it moves upload callbacks onto
     * that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plaza_send);
        initTitleView();
        initView();
    }

    @Override
    protected void initTitleView() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.getCenterTitle().setText("发布动态");
        // The right title button publishes and the left one closes, with both handled in click
        // through this activity as listener.
        titleBarView.setBtnRightText("发布");
        titleBarView.setBtnLeftOnclickListener(this);
        titleBarView.setBtnRightOnclickListener(this);
    }

    @Override
    protected void initView() {
        contentEditText = (EmojiconEditText) findViewById(R.id.contentET);
        pictureGridView = (GridView) findViewById(R.id.gridView);
        pictureAdapter = new BrowsePictureAdapter(this);
        pictureAdapter.setList(pictures);
        pictureGridView.setAdapter(pictureAdapter);
        findViewById(R.id.addPicImg).setOnClickListener(this);
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                send();
                break;
            case R.id.addPicImg:
                startActivityForResult(new Intent(this, BrowsePictureActivity.class), REQUEST_CODE_PICTURE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other result keeps the earlier selection, since the list is only
        // cleared inside this check.
        if (requestCode == REQUEST_CODE_PICTURE && resultCode == RESULT_CODE_PICTURE && data != null) {
            // BrowsePictureActivity 返回所有图片，只取选中的
            pictures.clear();
            for (Map<String, Object> picture : (List<Map<String, Object>>) data.getExtras().get("pictures")) {
                // Every entry must have a checked value. Boolean.valueOf treats only "true", in
                // any letter case, as checked.
                if (Boolean.valueOf(picture.get("checked").toString())) {
                    pictures.add(picture);
                }
            }
            pictureAdapter.notifyDataSetChanged();
        }
    }

    private void send() {
        // Text is trimmed first, so whitespace alone counts as empty. A post with pictures but no
        // text is allowed.
        if (TextUtils.isEmpty(contentEditText.getText().toString().trim()) && pictures.isEmpty()) {
            ToastUtil.toasts(this, "请输入内容");
            return;
        }
        startProgressDialog();
        // A fresh array for every send, so a retry after a failed upload starts again from the
        // first picture without stale addresses.
        uploaded = new JSONArray();
        // With no pictures, index 0 already equals the size and the post goes straight to
        // sendPlaza.
        uploadPicture(0);
    }

    /**
     * 上传第 index 张图片，全部传完后发布
     */
    private void uploadPicture(final int index) {
        // index equals the size once every picture is uploaded. This check ends the chain that
        // each successful callback continues.
        if (index == pictures.size()) {
            sendPlaza();
            return;
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        // Names join the current time in milliseconds with the index, so the third picture of one
        // send is named <millis>_2.pic.
        param.put("filename", System.currentTimeMillis() + "_" + index + ".pic");
        // The "path" entry of each picture map is the local file that gets uploaded.
        UploadTools.getInstance().uploadFile(new File(pictures.get(index).get("path").toString()),
                HttpUrls.BaseMediaUrl + "/MediaServer/service/AvatarService", param, fileType_image,
                new OnUploadListener() {
                    @Override
                    public void onUploadProcess(int uploadSize) {
                    }

                    @Override
                    public void onUploadCancer(Object object) {
                    }

                    @Override
                    public void initUpload(int fileSize) {
                    }

                    @Override
                    public void onUploadDone(final int responseCode, final String message, String fileType) {
                        // 上传回调不在主线程
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The chain goes on only when the code is the success code and the
                                // response has a data object with both small and large. Any other
                                // outcome falls through to the failure toast.
                                if (responseCode == OnUploadListener.UPLOAD_SUCCESS_CODE) {
                                    try {
                                        JSONObject data = new JSONObject(message).getJSONObject("data");
                                        JSONObject picture = new JSONObject();
                                        picture.put("small", data.getString("small"));
                                        picture.put("large", data.getString("large"));
                                        // Entries are appended in upload order, which matches the
                                        // order of pictures.
                                        uploaded.put(picture);
                                        // The next upload starts only from inside this callback,
                                        // so uploads never overlap.
                                        uploadPicture(index + 1);
                                        // The return skips the failure handling below.
                                        return;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // On failure the remaining pictures are not uploaded and nothing
                                // is published. The dialog closes so the user can press publish
                                // again.
                                dismissProgressDialog();
                                ToastUtil.toasts(PlazaSendActivity.this, "图片上传失败");
                            }
                        });
                    }
                });
    }

    private void sendPlaza() {
        RequestParams requestParams = new RequestParams();
        // device, time and sign are all taken from this one NetTools.getmap result.
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("content", contentEditText.getText().toString().trim());
        // The addresses go as one JSON array string, for example [{"small":…,"large":…}], or []
        // when there are no pictures.
        requestParams.put("pictrue", uploaded.toString());
        HttpRestClient.postHttpHuaShangha(this, "plazasend.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Only result 1 counts as published. optInt gives 0 when the field is missing, and
                // that is reported as a failure.
                if (response.optInt("result") == 1) {
                    ToastUtil.toasts(PlazaSendActivity.this, "发布成功");
                    // The caller receives RESULT_CODE_SEND only on this path. Failures keep the
                    // screen open.
                    setResult(RESULT_CODE_SEND);
                    finish();
                } else {
                    ToastUtil.toasts(PlazaSendActivity.this, "发布失败");
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                ToastUtil.toasts(PlazaSendActivity.this, "发布失败");
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtil.toasts(PlazaSendActivity.this, "发布失败");
            }

            @Override
            public void onFinish() {
                // The progress dialog that send opened is closed here, not in each result branch.
                dismissProgressDialog();
            }
        });
    }
}
