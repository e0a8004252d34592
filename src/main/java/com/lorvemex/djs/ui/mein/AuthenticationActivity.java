/*
 * Collects a real name, an ID card number and front and back card photos, uploads both photos,
 * then submits the name, the number and the two returned image URLs for verification. Each photo
 * button records which side was tapped and opens a menu that starts the gallery or the camera
 * through CropHelper. onActivityResult hands the result to cropHandler, which shows the image and
 * keeps a copy for that side. Submit checks the inputs, compresses each bitmap to its own cache
 * file and starts both uploads. Each UploadCallBack stores its URL, and whichever finishes second
 * calls httpRequest. A success reply marks the user as under review and replaces the form with the
 * notice, which also appears on reopening.
 */
package com.lorvemex.djs.ui.mein;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.Logger;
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
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.utils.ImageTools;
import com.lorvemex.djs.utils.corp.CropFileUtils;
import com.lorvemex.djs.utils.corp.CropHandler;
import com.lorvemex.djs.utils.corp.CropHelper;
import com.lorvemex.djs.utils.corp.CropParams;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.views.dialog.MenuDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class AuthenticationActivity extends BaseCommonAcitivty {
    //UI
    private EditText nameText;//姓名
    private EditText identifyText;//身份证号
    private Button positiveBtn;//正面照片
    private Button negativeBtn;//反面照片
    private Button submitBtn;
    private TitleBarView titleBarView;
    private ImageView positiveImage, negativeImage;
    private Bitmap positiveBitmap, negativeBitmap;
    private LinearLayout editLayout;//edittext父布局
    private TextView sendedText;//审核提示

    private CropParams mCropParams;
    private Dialog dialog;
    private MenuDialog menuDialog;
    /**
     * Fixed cache files, one per side, reused on every submit, so each new compression overwrites
     * the previous file.
     */
    private String positivePath, negativePath;
    /**
     * Remote URLs of the uploaded photos; both being non-empty is what triggers the final
     * submission, so they are cleared before each round and after each outcome.
     */
    private String positiveUrl, negativeUrl;
    /**
     * Holds takephoto1 or takephoto2 from the last photo tap; cropHandler reads it to decide which
     * side the cropped image belongs to.
     */
    private int clickBtnId;
    /**
     * The last decoded crop, shown directly in an ImageView; the two side fields hold separate
     * copies of it.
     */
    private Bitmap tempBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        mCropParams = new CropParams();
        // Both paths share the cache directory and differ only in file name, so the two uploads
        // never write the same file.
        positivePath = FileCacheUtil.getInstance().getPicCacheDir() + "positive.png";
        negativePath = FileCacheUtil.getInstance().getPicCacheDir() + "negative.png";
        initTitleView();
        initView();
    }

    @Override
    protected void initView() {
        dialog = DialogUtil.getCenterProgressDialog(this, R.string.post_activity, true);
        editLayout = (LinearLayout) findViewById(R.id.editLayout);
        nameText = (EditText) findViewById(R.id.name);
        identifyText = (EditText) findViewById(R.id.identity);
        positiveBtn = (Button) findViewById(R.id.takephoto1);
        negativeBtn = (Button) findViewById(R.id.takephoto2);
        sendedText = (TextView) findViewById(R.id.sendedText);
        positiveImage = (ImageView) findViewById(R.id.positiveImage);
        negativeImage = (ImageView) findViewById(R.id.negativeImage);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // A user whose verification is pending sees only the notice and never the form, the same
        // state a successful submit produces.
        if (MyApplication.getInstance().getUserBean().getIsauth() == UserBean.ISAUTH_ING) {
            editLayout.setVisibility(View.GONE);
            sendedText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initTitleView() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitleText("实名认证");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.takephoto1:
                // The menu is created lazily, once, and both photo buttons share it.
                if (menuDialog == null) {
                    initMenuDialog();
                }
                // Recorded before the menu shows, because the crop result arrives later through
                // onActivityResult with nothing linking it to the button.
                clickBtnId = R.id.takephoto1;
                menuDialog.show();
                break;
            case R.id.takephoto2:
                if (menuDialog == null) {
                    initMenuDialog();
                }
                clickBtnId = R.id.takephoto2;
                menuDialog.show();
                break;
            case R.id.submitBtn:
                // All four inputs are required; name and number are trimmed first, so entries that
                // are only whitespace count as empty.
                if (TextUtils.isEmpty(nameText.getText().toString().trim()) || TextUtils.isEmpty(identifyText.getText().toString().trim()) || positiveBitmap == null || negativeBitmap == null) {
                    ToastUtil.toastL(getApplicationContext(), "请填写完成信息");
                    return;
                }
                try {
                    // Cleared so that URLs left from an earlier attempt cannot make the first
                    // upload to finish believe the other is already done.
                    positiveUrl = null;
                    negativeUrl = null;
                    dialog.show();
                    // Type 0 marks the front and 1 the back; the callback uses it to fill the
                    // matching URL field.
                    avatarUpload(positiveBitmap, positivePath, 0);
                    avatarUpload(negativeBitmap, negativePath, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.toastL(getApplicationContext(), "上传失败");
                }

            default:
                break;
        }
    }

    /**
     * Writes the bitmap compressed into the file at path, then posts the file to the media
     * server's AvatarService as form field "picture". The uid goes with it, and the file name is
     * the current millisecond count followed by "1.png". Completion is reported to an
     * UploadCallBack of the given type.
     */
    private void avatarUpload(Bitmap bitmap, String path, int type) throws IOException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        param.put("filename", System.currentTimeMillis() + "1.png");//写固定后辍
        File file = new File(path);
        // The file is only marked for deletion when the VM exits, so it stays in the cache while
        // the upload reads it.
        file.deleteOnExit();
        ImageTools.compressBmpToFile(bitmap, file);
        UploadTools.getInstance().uploadFile(file, HttpUrls.BaseMediaUrl + "/MediaServer/service/AvatarService",
                param, "picture", new UploadCallBack(type));
    }

    /**
     * Called from UploadCallBack once both URLs are set. It sends the trimmed name and number,
     * fcimgurl for the front and bcimgurl for the back, plus the uid, token and the device, time
     * and sign values.
     */
    private void httpRequest() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("username", nameText.getText().toString().trim());
        requestParams.put("idcardno", identifyText.getText().toString().trim());
        requestParams.put("fcimgurl", positiveUrl);//正面图片
        requestParams.put("bcimgurl", negativeUrl);//反面图片
        Logger.d(TAG, requestParams.toString());
        HttpRestClient.postHttpHuaShangha(this, "rnameauth.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d(TAG, "rnameauth:" + response.toString());
                //1:成功,其他不成功
                try {
                    JSONObject jsonObject = response.getJSONObject("data");
                    if (jsonObject != null) {
                        // Only a success value equal to 1 counts; any other value, a null data
                        // object or a JSON error falls through to the failure toast below.
                        if (jsonObject.getInt("success") == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Updates the in-memory user, so reopening this screen takes
                                    // the pending branch in initView.
                                    MyApplication.getInstance().getUserBean().setIsauth(UserBean.ISAUTH_ING);
                                    editLayout.setVisibility(View.GONE);
                                    sendedText.setVisibility(View.VISIBLE);
                                }
                            });
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ToastUtil.toastL(getApplicationContext(), "上传失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so a later submit always starts with empty URLs
                // and the progress dialog is closed.
                positiveUrl = null;
                negativeUrl = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                    }
                });
            }
        });
    }

    /**
     * The first option opens the gallery with request code 129 and the second the camera with 130.
     * Both use mCropParams, so CropHelper can route the result back to cropHandler.
     */
    private void initMenuDialog() {
        menuDialog = new MenuDialog(this);
        menuDialog.setTextText("从相册选择", "拍照", null);
        menuDialog.setMenuOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                // Removes any earlier crop output at the shared uri before a new image is picked.
                CropHelper.clearCachedCropFile(mCropParams.uri);
                startActivityForResult(CropHelper.buildFromGalleryIntent(mCropParams), 129);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                Intent intentt = CropHelper.buildCaptureIntent(mCropParams.uri);
                startActivityForResult(intentt, 130);
            }
        });
    }

    /**
     * Receives CropHelper's outcome and supplies the crop parameters and the Activity it needs.
     */
    private CropHandler cropHandler = new CropHandler() {
        @Override
        public CropParams getCropParams() {
            return mCropParams;
        }

        @Override
        public void onPhotoCropped(Uri uri) {
            Logger.d(TAG, "Crop Uri in path: " + uri.getPath());
            String path = CropFileUtils.getSmartFilePath(AuthenticationActivity.this, uri);
            // Decodes a reduced bitmap from the cropped file and corrects its rotation; a null
            // result leaves both sides unchanged.
            tempBitmap = ImageTools.autoFixOrientation(ImageTools.getSmallBitmap(path), null, uri, null);
            if (tempBitmap != null) {
                if (clickBtnId == R.id.takephoto1) {
                    positiveImage.setImageBitmap(tempBitmap);
                    // Stores a separate immutable copy, so this side keeps its own bitmap even
                    // after tempBitmap is replaced by a later crop.
                    positiveBitmap = tempBitmap.copy(tempBitmap.getConfig(), false);
                } else if (clickBtnId == R.id.takephoto2) {
                    negativeImage.setImageBitmap(tempBitmap);
                    negativeBitmap = tempBitmap.copy(tempBitmap.getConfig(), false);
                }
            }
        }

        @Override
        public void onCropCancel() {
            Logger.d(TAG, "Crop canceled!");
        }

        @Override
        public void onCropFailed(String message) {
            Toast.makeText(getApplicationContext(), "获取照片失败:" + message, Toast.LENGTH_LONG).show();
        }

        @Override
        public Activity getContext() {
            return AuthenticationActivity.this;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to CropHelper, which matches the request code against the
        // gallery and camera requests.
        CropHelper.handleResult(cropHandler, requestCode, resultCode, data);
    }

    /**
     * One instance per upload: type 0 writes positiveUrl and type 1 writes negativeUrl.
     */
    private class UploadCallBack implements OnUploadListener {
        public int type = 0;

        public UploadCallBack(int type) {
            this.type = type;
        }

        @Override
        public void onUploadProcess(int uploadSize) {
        }

        @Override
        public void initUpload(int fileSize) {
        }

        @Override
        public void onUploadDone(int responseCode, String msg, String filePath) {
            // Code 1 is the success branch; the "large" value in the reply's data becomes the
            // stored image URL.
            switch (responseCode) {
                case 1:
                    Logger.d(TAG, msg);
                    try {
                        JSONObject jsonObject = new JSONObject(msg).getJSONObject("data");
                        if (type == 0) {
                            positiveUrl = jsonObject.getString("large");
                            // Example: if the back upload has already set negativeUrl, the front
                            // finishing here calls httpRequest. If not, the back callback will
                            // find positiveUrl set and make the call instead.
                            if (!TextUtils.isEmpty(negativeUrl))
                                httpRequest();
                        } else {
                            negativeUrl = jsonObject.getString("large");
                            if (!TextUtils.isEmpty(positiveUrl))
                                httpRequest();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Codes 2 and 3 end the round: both URLs are cleared so the other upload's success
                // cannot submit, the dialog closes and a toast reports the failure.
                case 2:
                case 3:
                    positiveUrl = null;
                    negativeUrl = null;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showToast("上传失败");
                    break;
            }
        }

        @Override
        public void onUploadCancer(Object arg0) {
        }
    }

    /**
     * Recycles all three bitmaps to free their pixel memory; the two side bitmaps are copies made
     * with Bitmap.copy, so recycling one leaves the others intact.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tempBitmap != null) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        if (positiveBitmap != null) {
            positiveBitmap.recycle();
            positiveBitmap = null;
        }
        if (negativeBitmap != null) {
            negativeBitmap.recycle();
            negativeBitmap = null;
        }
    }
}
