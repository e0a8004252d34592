/*
 * Runs the form for publishing an event: the user fills in a title, content, address, type, group,
 * start, end and sign-up deadline times, a people limit and a logo image, and the form is then
 * sent to the server. The header's right button checks the fields in a fixed order and hands off
 * to checkBitmap, which compresses tempBitmap, uploads it and shows the progress dialog.
 * onUploadListener reads the returned small and large values and calls httpRequest, which posts
 * everything and, on success, returns result 1 to the caller and finishes. Pickers for site, type
 * and group are started with request codes 10, 11 and 12, and their replies come back through
 * onActivityResult. The image comes from the album or camera and arrives as tempBitmap through the
 * same callback.
 */
package com.lorvemex.djs.ui.huodong;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.base.util.FileCacheUtil;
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
import com.lorvemex.djs.sqlite.SharePreferenceManager;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.base.BaseXMPPFragmentActivity;
import com.lorvemex.djs.ui.subpage.ActSite;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.utils.ImageTools;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.utils.TakePhotoUtil;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.views.dialog.MenuDialog;
import com.lorvemex.djs.views.timepick.TimePick;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActIssueActivity extends BaseXMPPFragmentActivity implements
        OnClickListener {

    /**
     * Key under which startCamero stores the path the camera will write to, so onActivityResult
     * can read it back and load the picture.
     */
    public static final String CAMERO_TEMP = "camero_pic_temp";
    /**
     * 相机拍照
     */
    public static final int RESULTCODE_CAMERO = 1;
    /**
     * 获取照片
     */
    public static final int RESULTCODE_TEKEPICTURE = 2;

    /**
     * The text of these views doubles as form state: the placeholders "请选择" and "输入地址" mean a
     * value is still unset, and whatever text is shown is what httpRequest sends.
     */
    protected TextView issueactivity_text_peoples;
    protected TextView issueactivity_text_sites;
    protected TextView issueactivity_text_begins;
    protected TextView issueactivity_text_finishs;
    protected TextView issueactivity_text_applys;
    protected TextView issueactivity_text_type;
    protected TextView issueactivity_text_group;
    /**
     * Holds the "Genre" string from the type picker, which is both displayed and sent as "type";
     * it stays null until that picker replies.
     */
    protected String type;

    protected ImageView issueactivity_image_click;
    protected EditText issueactivity_deit_title;
    protected EditText issueactivity_deit_content;
    /**
     * Holds the group id from the group picker's reply. The label shown to the user comes from a
     * separate "select" extra.
     */
    protected String gid;
    /**
     * The people-limit layout is inflated once in setupView and reused as the popup content each
     * time the limit row is tapped, so its listeners are wired only once.
     */
    private View item_people_astrict;
    private RelativeLayout issueactivity_rela_site;
    private RelativeLayout issueactivity_rela_begin_date;
    private RelativeLayout issueactivity_rela_finish_date;
    private RelativeLayout issueactivity_rela_apply_finish_date;

    private RelativeLayout issueactivity_rela_people_astrict;
    private RelativeLayout item_people_astrict1;
    private RelativeLayout item_people_astrict2;
    private RelativeLayout item_people_astrict3;
    private RelativeLayout item_people_astrict4;
    protected TextView people_astrict_textview1;
    protected TextView people_astrict_textview2;
    protected TextView people_astrict_textview3;
    protected TextView people_astrict_textview4;
    /**
     * The background area of the people-limit layout; a tap on it dismisses the popup.
     */
    private RelativeLayout people;

    private LayoutInflater layoutInflater;
    /**
     * Replaced on every initPopuptWindow call. The dismiss branches in onClick rely on it having
     * been set by the tap that opened the popup.
     */
    private PopupWindow mPopupWindow;
    /**
     * Created lazily on the first tap on the image, then reused.
     */
    private MenuDialog menuDialog;

    /**
     * 头部导航
     */
    protected TitleBarView mHeader;


    /**
     * Extras from the site picker; only the "site" string is read from them.
     */
    private Bundle siteResultBundle;
    /**
     * Read from the "LoginPref" preferences in setupView, with "" as the default, and sent with
     * the event post.
     */
    protected String token;
    protected String uid;
    private PreferenceUtils preferences;


    /**
     * Fixed file name in the picture cache directory, so each upload overwrites the previous
     * compressed image.
     */
    protected File uploadTempFile;

    /**
     * Compressed, orientation-corrected image chosen by the user; checkBitmap refuses to submit
     * while it is null.
     */
    protected Bitmap tempBitmap;
    /**
     * Tag passed to the uploader and compared in onUploadDone to recognise the reply to the image
     * upload.
     */
    protected final String fileType_image = "image";
    /**
     * Filled from the "data" object of the upload reply and sent as "smallpicture" and
     * "largepicture".
     */
    protected String small;
    protected String large;
    /**
     * Optional launch extra "activity_type"; httpRequest adds it to the post only when it is
     * present.
     */
    private String activityType;

    /**
     * Must match the text that TimePick writes into the time fields, year-month-day then
     * hour:minute, because the submit check parses those texts with it.
     */
    protected DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Progress dialog shown in checkBitmap and kept open through both the upload and the post; it
     * is closed on failure, or before finishing on success.
     */
    private Dialog dialog;

    @Override
    public int getFragContainerId() {

        return R.id.frag_content;
    }

    @Override
    public String getDefaultFragmentTag() {

        return "right";
    }

    /**
     * Returns null, so the base class is given no default fragment for the "right" tag.
     */
    @Override
    public BaseXMPPFragment getDefaultFragment() {

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The layout must be set before setupView, which looks up every view in it.
        setContentView(R.layout.fra_issue_activity);
        activityType = getIntent().getStringExtra("activity_type");
        setupView();// 控件初试化

    }

    /**
     * Wires only the background of the people-limit layout. It is called at the end of setupView,
     * after that layout has been inflated.
     */
    private void setupViews(View v) {
        people = (RelativeLayout) v.findViewById(R.id.people_astrict_rela);
        people.setOnClickListener(this);

    }

    /**
     * The submit listener below reads fields that are assigned further down. This is safe to
     * reorder only because they are read on click, after setupView has returned.
     */
    protected void setupView() {
        dialog = DialogUtil.getCenterProgressDialog(this,
                R.string.post_activity, true);
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
        mHeader = (TitleBarView) findViewById(R.id.header);
        mHeader.getRightBtn().setText("发布");
        mHeader.getCenterTitle().setText("发布活动");
        mHeader.getLeftBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActIssueActivity.this.finish();
            }
        });
        // Checks run in a fixed order and stop at the first problem with a toast. The string
        // comparisons must stay equal to the placeholder texts that the layout puts in these
        // views.
        mHeader.getRightBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (issueactivity_deit_title.getText().toString().isEmpty()) {
                    Toast.makeText(ActIssueActivity.this, "请输入标题", Toast.LENGTH_SHORT).show();

                } else if (issueactivity_deit_content.getText().toString()
                        .isEmpty()) {
                    Toast.makeText(ActIssueActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else if (issueactivity_text_sites.getText().toString()
                        .equals("输入地址")) {
                    Toast.makeText(ActIssueActivity.this, "请输入地址", Toast.LENGTH_SHORT).show();
                } else if (issueactivity_text_begins.getText().toString()
                        .equals("请选择")) {
                    Toast.makeText(ActIssueActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
                } else if (issueactivity_text_finishs.getText().toString()
                        .equals("请选择")) {
                    Toast.makeText(ActIssueActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                } else if (issueactivity_text_peoples.getText().toString()
                        .equals("请选择")) {
                    Toast.makeText(ActIssueActivity.this, "请选择人数", Toast.LENGTH_SHORT).show();
                } else if (issueactivity_text_applys.getText().toString()
                        .equals("请选择")) {
                    Toast.makeText(ActIssueActivity.this, "请选择截止报名时间", Toast.LENGTH_SHORT).show();
                } else {// 时间判断
                    // Three time rules: the start must be before the end, the sign-up deadline
                    // before the start, and the deadline after now. For example, a start at 10:00,
                    // an end at 12:00 and a deadline at 09:00 on the same day pass only if
                    // submitted before 09:00; an end at 09:30 would fail the first rule.
                    try {
                        Date beginDate = dateFormat.parse(issueactivity_text_begins
                                .getText().toString().trim());
                        Date endDate = dateFormat.parse(issueactivity_text_finishs
                                .getText().toString().trim());
                        Date joinEndDate = dateFormat.parse(issueactivity_text_applys
                                .getText().toString().trim());
                        if (beginDate.getTime() >= endDate.getTime()) {
                            ToastUtil.toasts(getApplicationContext(),
                                    "结束时间必须大于开始时间");
                            return;
                        } else if (joinEndDate.getTime() >= beginDate.getTime()) {
                            ToastUtil.toasts(getApplicationContext(),
                                    "报名截止时间必须小于开始时间");
                            return;
                        } else if (joinEndDate.getTime() <= new Date().getTime()) {
                            ToastUtil.toasts(getApplicationContext(),
                                    "报名截止时间必须必须大于当前时间");
                            return;
                        } else {
                            checkBitmap();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // 输入地址
        issueactivity_text_sites = (TextView) findViewById(R.id.issueactivity_text_sites);

        // 活动标题
        issueactivity_deit_title = (EditText) findViewById(R.id.issueactivity_deit_title);
        // 活动内容
        issueactivity_deit_content = (EditText) findViewById(R.id.issueactivity_deit_content);

        // 图片
        issueactivity_image_click = (ImageView) findViewById(R.id.issueactivity_image_click);
        issueactivity_image_click.setOnClickListener(this);

        // 输入地址
        issueactivity_rela_site = (RelativeLayout) findViewById(R.id.issueactivity_rela_site);
        issueactivity_rela_site.setOnClickListener(this);

        // 类型、群组
        issueactivity_text_type = (TextView) findViewById(R.id.issueactivity_text_type);
        issueactivity_text_group = (TextView) findViewById(R.id.issueactivity_text_group);
        findViewById(R.id.issueactivity_rela_type).setOnClickListener(this);
        findViewById(R.id.issueactivity_rela_group).setOnClickListener(this);

        // 开始时间
        issueactivity_rela_begin_date = (RelativeLayout) findViewById(R.id.issueactivity_rela_begin_date);
        issueactivity_rela_begin_date.setOnClickListener(this);

        // 结束时间
        issueactivity_rela_finish_date = (RelativeLayout) findViewById(R.id.issueactivity_rela_finish_date);
        issueactivity_rela_finish_date.setOnClickListener(this);

        // 截止报名时间
        issueactivity_rela_apply_finish_date = (RelativeLayout) findViewById(R.id.issueactivity_rela_apply_finish_date);
        issueactivity_rela_apply_finish_date.setOnClickListener(this);

        // 人数限制
        issueactivity_rela_people_astrict = (RelativeLayout) findViewById(R.id.issueactivity_rela_people_astrict);
        issueactivity_rela_people_astrict.setOnClickListener(this);

        // 人数限制的值
        issueactivity_text_peoples = (TextView) findViewById(R.id.issueactivity_text_peoples);
        // 开始时间的值
        issueactivity_text_begins = (TextView) findViewById(R.id.issueactivity_text_begins);
        // 结束时间的值
        issueactivity_text_finishs = (TextView) findViewById(R.id.issueactivity_text_finishs);
        // 截止报名时间的值
        issueactivity_text_applys = (TextView) findViewById(R.id.issueactivity_text_applys);
        layoutInflater = LayoutInflater.from(this);
        // Inflated with no parent because the PopupWindow supplies the size when it is shown.
        item_people_astrict = layoutInflater.inflate(
                R.layout.item_people_astrict, null); // 加载这个人数限制的布局

        item_people_astrict1 = (RelativeLayout) item_people_astrict
                .findViewById(R.id.people_astrict_rela1);
        people_astrict_textview1 = (TextView) item_people_astrict
                .findViewById(R.id.people_astrict_textview1);
        item_people_astrict1.setOnClickListener(this);

        item_people_astrict2 = (RelativeLayout) item_people_astrict
                .findViewById(R.id.people_astrict_rela2);
        people_astrict_textview2 = (TextView) item_people_astrict
                .findViewById(R.id.people_astrict_textview2);
        item_people_astrict2.setOnClickListener(this);

        item_people_astrict3 = (RelativeLayout) item_people_astrict
                .findViewById(R.id.people_astrict_rela3);
        people_astrict_textview3 = (TextView) item_people_astrict
                .findViewById(R.id.people_astrict_textview3);
        item_people_astrict3.setOnClickListener(this);

        item_people_astrict4 = (RelativeLayout) item_people_astrict
                .findViewById(R.id.people_astrict_rela4);
        people_astrict_textview4 = (TextView) item_people_astrict
                .findViewById(R.id.people_astrict_textview4);
        item_people_astrict4.setOnClickListener(this);
        setupViews(item_people_astrict);

    }

    /**
     * 上传选择到图片
     */
    protected void checkBitmap() {
        // Nothing is uploaded without an image; the dialog is not shown in that case.
        if (tempBitmap == null) {
            ToastUtil.toasts(getApplicationContext(), "请添加活动Logo图片");
            return;
        }
        // Shown before the upload starts; the upload listener or the post callbacks close it.
        dialog.show();
        try {
            potoUpload(tempBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Result code 1 is the reply of the site, type and group pickers (requests 10, 11, 12) and
       // is checked before RESULT_OK. Any other request that returns code 1 lands in the error toast.
       if (resultCode == 1) {
            switch (requestCode) {
                case 10:
                    // Request 10 is the ActSite picker; the chosen site text becomes the address
                    // sent with the post.
                    this.siteResultBundle = data.getExtras();
                    issueactivity_text_sites.setText(siteResultBundle.getString("site"));
                    break;
                case 11:// 类型
                    type = data.getStringExtra("Genre");
                    issueactivity_text_type.setText(type);
                    break;
                case 12:// 群组
                    gid = data.getStringExtra("gid");
                    issueactivity_text_group.setText(data.getStringExtra("select"));
                    break;
                default:
                    Toast.makeText(this, "未知错误请与管理员联系谢谢！", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera reply carries no path, so the one saved by startCamero is read back
                // here; a null value makes getImageFromUri return early.
                case RESULTCODE_CAMERO:
                    String temp_imagepath = SharePreferenceManager.getInstence().getStringValue(CAMERO_TEMP, null);
                    getImageFromUri(temp_imagepath);
                    break;
                case RESULTCODE_TEKEPICTURE:
                    // The album reply can come back without data; then the current image is kept.
                    if (data == null) {
                        return;
                    }
                    final String path = TakePhotoUtil.getPathFromAlbum(ActIssueActivity.this, data);
                    getImageFromUri(path);
                    break;
            }
        }
    }

    //获取图片
    private void getImageFromUri(String photoPath) {
        // A null path leaves the current image untouched. Otherwise the file is loaded compressed,
        // rotated according to the file at photoPath, and shown; a null result from either step
        // leaves tempBitmap null.
        if (null == photoPath) {
            return;
        }
        tempBitmap = ImageTools.getCompressImage(this, photoPath);
        if (tempBitmap != null) {
            tempBitmap = ImageTools.autoFixOrientation(tempBitmap,   /**判断图片旋转角度*/
                    null,
                    null,
                    photoPath);
            if (tempBitmap != null) {
                issueactivity_image_click.setImageBitmap(tempBitmap);
            }
        }
    }


    /**
     * 发布活动网络请求
     */

    protected void httpRequest() {
        // Runs only after a successful image upload has set small and large. NetTools.getmap
        // supplies the device, time and sign values added at the end. Every other field is the
        // text currently displayed; for example, "limit" is the label copied from the chosen
        // people-limit row.
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", uid);
        requestParams.put("token", token);
        requestParams.put("title", issueactivity_deit_title.getText().toString());
        requestParams.put("address", issueactivity_text_sites.getText().toString());
        requestParams.put("gid", gid);
        requestParams.put("type", type);
        requestParams.put("begintime", issueactivity_text_begins.getText().toString());
        requestParams.put("endtime", issueactivity_text_finishs.getText().toString());
        requestParams.put("joinendtime", issueactivity_text_applys.getText().toString());
        requestParams.put("limit", issueactivity_text_peoples.getText().toString());
        requestParams.put("smallpicture", small);
        requestParams.put("largepicture", large);
        requestParams.put("content", issueactivity_deit_content.getText().toString());
        if (activityType != null) {
            requestParams.put("activityType", activityType);
        }
            requestParams.put("device", map_all.get("device"));
            requestParams.put("time", map_all.get("time"));
            requestParams.put("sign", map_all.get("sign"));
            // The success handler does not inspect the response body: any onSuccess closes the
            // dialog and returns result 1 with "sign" set to "0" on the launching intent before
            // finishing.
            HttpRestClient.postHttpHuaShangha(this,"addactivity.action", requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                    Intent intent = getIntent();
                    Bundle b = new Bundle();
                    b.putString("sign", "0");
                    intent.putExtras(b);
                    setResult(1, intent);
                    finish();
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    onFailure(e);
                }

                @Override
                public void onFailure(Throwable e) {
                    dialog.dismiss();
                    showToast("发布失败");
                }
            });
    }


    private void startCamero() {
        // TakePhotoUtil returns the path the camera will write to; it is saved before the result
        // arrives so onActivityResult can find the file.
        String imgPath = TakePhotoUtil.intentToCamera(this, RESULTCODE_CAMERO);
        SharePreferenceManager.getInstence().saveStringValue(CAMERO_TEMP, imgPath);

    }

    private void selectPic() {

        // The album reply comes back with request code RESULTCODE_TEKEPICTURE.
        TakePhotoUtil.intentToAlbum(this, RESULTCODE_TEKEPICTURE);
    }

    /**
     * 裁切图片方法实现
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        // Asks a crop activity for a square crop (aspect 100:100, so 1:1) scaled to outputX by
        // outputY, returned as data to onActivityResult under requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 100);
        intent.putExtra("aspectY", 100);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Compresses the bitmap into uploadTempFile and uploads it as type "image" to the
     * AvatarService path. The file name is the current time in milliseconds plus ".pic", and the
     * uid comes from MyApplication's preference map rather than the uid field. The outcome arrives
     * asynchronously in onUploadListener.
     */
    protected void potoUpload(Bitmap photo) throws IOException {
        final Map<String, String> param = new HashMap<String, String>();
        param.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        param.put("filename", System.currentTimeMillis() + ".pic");
        uploadTempFile = new File(FileCacheUtil.getInstance().getPicCacheDir(), "temp_upload.jpg");
        ImageTools.compressBmpToFile(photo, uploadTempFile);
        UploadTools.getInstance().uploadFile(uploadTempFile,
                HttpUrls.BaseMediaUrl + "/MediaServer/service/AvatarService",
                param,
                fileType_image,
                onUploadListener);
    }

    /**
     * The progress, start and cancel callbacks are empty; only onUploadDone drives the flow.
     */
    private OnUploadListener onUploadListener = new OnUploadListener() {

        @Override
        public void onUploadProcess(int uploadSize) {

        }

        @Override
        public void initUpload(int fileSize) {

        }

        @Override
        public void onUploadDone(int responseCode, String message, String fileType) {
            // Only response code 1 posts the activity. Any other code closes the progress dialog
            // and tells the user that the upload failed.
            switch (responseCode) {
                case 1: {
                    // The reply must hold a "data" object with "small" and "large" strings; a
                    // missing key throws JSONException, which closes the dialog and shows the
                    // failure toast instead of posting.
                    if (fileType != null && fileType.equals(fileType_image)) {
                        try {
                            JSONObject data = new JSONObject(message).getJSONObject("data");
                            small = data.getString("small");
                            large = data.getString("large");
                            httpRequest();
                        } catch (JSONException e) {
                            dialog.dismiss();
                            showToast("照片上传失败");
                            e.printStackTrace();
                        }
                        // deleteOnExit only marks the file for removal when the VM exits; the next
                        // upload overwrites it anyway.
                        uploadTempFile.deleteOnExit();
                    }

                    break;
                }
                default: {
                    dialog.dismiss();
                    showToast("照片上传失败");
                    break;
                }
            }

        }

        @Override
        public void onUploadCancer(Object result) {

        }
    };


    /* bool 为 1 时创建人数限制弹窗，
     * 为 3 时显示选择照片弹窗
     */
    private void getPopupWindowInstance(int bool, View v) {
        initPopuptWindow(bool, v);
    }

    /**
     * Mode 1 builds a full-screen popup around the reused people-limit layout and leaves showing
     * it to the caller. Mode 3 inflates a fresh photo menu on every call and shows it at once at
     * the bottom, so v must be non-null there.
     */
    private void initPopuptWindow(int bool, View v) {

        if (bool == 1) {
            mPopupWindow = new PopupWindow(item_people_astrict, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            // A background drawable is set so that outside touches and the back key can dismiss
            // the popup.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
        } else if (bool == 3) {
            // Each entry dismisses the popup after acting: album, camera, cancel, or a tap on the
            // background.
            View view = LayoutInflater.from(this).inflate(R.layout.view_selectphotos, null);
            mPopupWindow = new PopupWindow(view,
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            RelativeLayout astrict_rela = (RelativeLayout) view.findViewById(R.id.astrict_rela);
            astrict_rela.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            RelativeLayout tv_takepic = (RelativeLayout) view.findViewById(R.id.tv_takepic);
            tv_takepic.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectPic();
                    mPopupWindow.dismiss();

                }
            });
            RelativeLayout tv_takecamero = (RelativeLayout) view.findViewById(R.id.tv_takecamero);
            tv_takecamero.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    startCamero();
                    mPopupWindow.dismiss();

                }
            });
            RelativeLayout tv_cance = (RelativeLayout) view.findViewById(R.id.tv_cance);
            tv_cance.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();

                }
            });
        }

    }

    /**
     * The first listener goes with the first label, the album, and the second with the camera; the
     * third label is null.
     */
    private void initMenuDialog() {
        menuDialog = new MenuDialog(this);
        menuDialog.setTextText("从相册选择", "拍照", null);
        menuDialog.setMenuOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                selectPic();

            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                startCamero();
            }
        });
    }

    /**
     * Central click handler for the form and the people-limit popup. The request codes 10, 11 and
     * 12 used here must match the cases in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.issueactivity_image_click:
            /*
             * 选择照片
			 */
                if (menuDialog == null) {
                    initMenuDialog();
                }
                menuDialog.show();
                break;
            case R.id.issueactivity_rela_site:
            /*
             * 点击选择场地
			 */
                Intent intentActSite = new Intent(this, ActSite.class);
                startActivityForResult(intentActSite, 10);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.issueactivity_rela_type:
                startActivityForResult(new Intent(this, ActType.class), 11);
                break;
            case R.id.issueactivity_rela_group:
                startActivityForResult(new Intent(this, SelectGroup.class), 12);
                break;
            case R.id.issueactivity_rela_begin_date:
            /*
             * 点击开始时间
			 */
                TimePick.showTime(this, issueactivity_text_begins, "开始时间");
                break;
            case R.id.issueactivity_rela_finish_date:
            /*
             * 点击结束时间
			 */
                TimePick.showTime(this, issueactivity_text_finishs, "结束时间");
                break;
            case R.id.issueactivity_rela_apply_finish_date:
            /*
             * 点击截止报名时间
			 */
                TimePick.showTime(this, issueactivity_text_applys, "报名截止时间");
                break;
            case R.id.issueactivity_rela_people_astrict:
            /*
             * 点击选择人数
			 */
                getPopupWindowInstance(1, null);
                mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.people_astrict_rela:
            /*
             * 点击选择人数的空白处关闭弹窗
			 */
                mPopupWindow.dismiss();
                break;
            case R.id.people_astrict_rela1:
            /*
             * 选中人数并关闭弹窗
			 */
                issueactivity_text_peoples.setText(people_astrict_textview1.getText().toString());
                mPopupWindow.dismiss();
                break;
            case R.id.people_astrict_rela2:
            /*
             * 选中人数并关闭弹窗
			 */
                issueactivity_text_peoples.setText(people_astrict_textview2.getText().toString());
                mPopupWindow.dismiss();
                break;
            case R.id.people_astrict_rela3:
            /*
             * 选中人数并关闭弹窗
			 */
                issueactivity_text_peoples.setText(people_astrict_textview3.getText().toString());
                mPopupWindow.dismiss();
                break;
            case R.id.people_astrict_rela4:
            /*
             * 选中人数并关闭弹窗
			 */
                issueactivity_text_peoples.setText(people_astrict_textview4.getText().toString());
                mPopupWindow.dismiss();
                break;
            default:
                // Reached by any registered view whose id has no case above.
                Toast.makeText(this, "未知错误请与管理员联系谢谢！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
