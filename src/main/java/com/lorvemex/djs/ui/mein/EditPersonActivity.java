/*
 * Shows and edits the signed-in user's profile: nickname, gender, age from birthday, sexual
 * orientation, city, marital status and avatar. On create it reads uid and token from the
 * "LoginPref" preferences, builds the avatar chooser, then posts "searchvcard.action" on the
 * shared thread pool and fills the views from the JSON parsed into a UserBean. An edit either
 * starts a child activity whose result comes back through onActivityResult, or opens a dialog or
 * picker and sends a JSON fragment to "setvcard.action" through one of the two httpRequest
 * overloads. An avatar goes from camera or gallery to CropHelper, cropHandler, potoUpload,
 * onUploadListener and then httpRequest. After a change is applied, refreshBack stores the current
 * userBean in the result intent, so the caller sees the latest profile when this screen closes.
 */
package com.lorvemex.djs.ui.mein;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.google.gson.Gson;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.PersonageRedactParse;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.bean.region.City;
import com.lorvemex.djs.bean.region.Province;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.ui.mein.reset_password.ActResetPassword;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.utils.ImageTools;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.utils.corp.CropHandler;
import com.lorvemex.djs.utils.corp.CropHelper;
import com.lorvemex.djs.utils.corp.CropParams;
import com.lorvemex.djs.views.CircleImageView;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.views.timepick.TimePick;
import com.lorvemex.djs.views.wheel.ProvinceView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows and avatar-dialog buttons register this activity as their click listener, and click(View)
 * switches on the clicked view's id.
 */
public class EditPersonActivity extends BaseCommonAcitivty {

    /**
     * Extra keys shared with EditInputActivity and MineInfoChoiceActivity: title, current value
     * and a flag that tells the child which field it edits.
     */
    public static final String EDIT_INPUT_TITLE = "input_title";
    public static final String EDIT_INPUT_CONTENT = "input_content";
    public static final String EDIT_INPUT_FLAG = "input_flag";
    public static final String EDIT_SELECT_SIGN = "select_sign";
    /**
     * Read from the result intent only for AREA_REQUEST_CODE. The other child results return their
     * value under EDIT_INPUT_CONTENT.
     */
    public static final String EDIT_SELECT_KEY = "select_key";
    /**
     * Rebuilt from scratch by every request method, so parameters from an earlier call never carry
     * over.
     */
    private List<RequestParameter> requestparam;
    private TitleBarView titleBarView;
    private RelativeLayout rlName, rlGender, rlAge, rlSexOrientation, rlCity,
            concernMarriage, rlChangePassword, rlSetPhone;
    private RelativeLayout llAvatar;
    private TextView tvNickName, tvGender, tvAge, tvSexOrientation, tvCity, tvMarriage;
    private CircleImageView circivAvatar;
    /**
     * Replaced by each new request. Only the latest post stays referenced here.
     */
    private AsyncHttpPost httpPost;
    private String uid;
    private String token;
    private PreferenceUtils preferences;
    /**
     * Empty placeholder until the searchvcard response replaces it. Edits then mutate it, and
     * refreshBack hands it back to the caller.
     */
    private UserBean userBean;

    /**
     * A single toast is reused so that quick messages replace each other's text rather than
     * queueing up.
     */
    private Toast mToast;

    //头像
    private Dialog hDialog;
    private Button sFrom_Take, sFrom_Album, sFrom_Cancel;
    private View vSend_pic;
    /**
     * Its uri is the file the camera writes to and the crop step reads from. The same instance is
     * returned by cropHandler.getCropParams.
     */
    private CropParams mCropParams;

    /**
     * Request codes for the child editors. The camera and gallery use the literal codes 128 and
     * 127 instead, and CropHelper.handleResult consumes those.
     */
    public static final int INDUSTRY_REQUEST_CODE = 291;
    public static final int AREA_REQUEST_CODE = 292;
    public static final int NAME_REQUEST_CODE = 293;
    public static final int OFFICE_REQUEST_CODE = 294;
    public static final int ADDR_REQUEST_CODE = 295;
    public static final int SEX_ORIEN_REQUEST_CODE = 297;
    public static final int MARRIAGE_REQUEST_CODE = 304;
    /**
     * Result code the child editors must return for onActivityResult to copy their value into the
     * view and userBean.
     */
    public static final int RESULT_CODE_SUCCESS = 153;
    /**
     * Type tag passed to the upload and compared in onUploadDone, so only image uploads update the
     * avatar.
     */
    private final String fileType_image = "image";
    private File file_test;
    /**
     * Last cropped bitmap. The avatar view shows it after the setvcard post succeeds, and
     * onDestroy recycles it.
     */
    private Bitmap head_bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_person);
        // The crop params must exist before any click can build a camera or gallery intent from
        // mCropParams.uri.
        mCropParams = new CropParams();
        userBean = new UserBean();

        // getParam has to run before initView, because initView reads preferences for the
        // third-party login flag. It also has to run before initializeData, which sends uid and
        // token.
        getParam();
        initTitleView();
        initView();
        initAvatarView();
        initializeData();
    }

    @Override
    protected void initView() {
        rlName = (RelativeLayout) this.findViewById(R.id.rl_edit_name);
        rlGender = (RelativeLayout) this.findViewById(R.id.rl_edit_gender);
        rlChangePassword = (RelativeLayout) this.findViewById(R.id.rl_edit_password);
        rlAge = (RelativeLayout) this.findViewById(R.id.rl_edit_age);
        rlSexOrientation = (RelativeLayout) this.findViewById(R.id.rl_edit_sexual_orientation);
        rlCity = (RelativeLayout) this.findViewById(R.id.rl_edit_city);
        concernMarriage = (RelativeLayout) this.findViewById(R.id.intres_marriage);
        rlSetPhone = (RelativeLayout) this.findViewById(R.id.rl_edit_phone);

        llAvatar = (RelativeLayout) this.findViewById(R.id.ll_edit_avatar);
        tvNickName = (TextView) this.findViewById(R.id.tv_edit_nick_name);
        tvGender = (TextView) this.findViewById(R.id.tv_edit_gender);
        tvAge = (TextView) this.findViewById(R.id.tv_edit_age);
        tvSexOrientation = (TextView) this.findViewById(R.id.tv_edit_sexual_orientation);
        tvCity = (TextView) this.findViewById(R.id.tv_edit_city);
        tvMarriage = (TextView) this.findViewById(R.id.tv_edit_marriage);
        circivAvatar = (CircleImageView) this.findViewById(R.id.circle_iv_edit_avatar);


        /* third-party login: no password to change; otherwise no phone binding */
        boolean isThird = preferences.getBoolean("login_third", false);
        if (isThird) {
            rlChangePassword.setVisibility(View.GONE);
        } else {
            rlSetPhone.setVisibility(View.GONE);
        }

        llAvatar.setOnClickListener(this);
        concernMarriage.setOnClickListener(this);
        rlName.setOnClickListener(this);
        rlGender.setOnClickListener(this);
        rlAge.setOnClickListener(this);
        rlSexOrientation.setOnClickListener(this);
        rlCity.setOnClickListener(this);
        rlChangePassword.setOnClickListener(this);
        rlSetPhone.setOnClickListener(this);

    }

    @Override
    protected void initTitleView() {
        titleBarView = (TitleBarView) this
                .findViewById(R.id.titleBar);
        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE,
                View.GONE);
        titleBarView.setTitleText("个人资料");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void click(View v) {
        Intent intent;
        // Profile rows open an editor, a dialog or a picker. The three avatar-dialog button ids
        // also land here because initAvatarView registers this activity on them.
        switch (v.getId()) {
            case R.id.ll_edit_avatar:
                editAvatar();
                break;
            case R.id.rl_edit_name:
                intent = new Intent(this, EditInputActivity.class);
                intent.putExtra(EDIT_INPUT_FLAG, NAME_REQUEST_CODE);
                intent.putExtra(EDIT_INPUT_TITLE, "昵称");
                intent.putExtra(EDIT_INPUT_CONTENT, userBean.getName());
                startActivityForResult(intent, NAME_REQUEST_CODE);
                break;
            case R.id.rl_edit_phone:
                EditPersonActivity.this.startActivity(new Intent(EditPersonActivity.this, SetPhoneActivity.class));
                break;
            case R.id.rl_edit_gender:
                selectSex();
                break;
            case R.id.rl_edit_age:
                // TimePick returns the picked date as "yyyy-MM-dd". The callback turns it into an
                // age and posts only the birthday string.
                TimePick.showDate(this, tvAge, "设置生日", new TimePick.OkListener() {
                    @Override
                    public void onResult(String result) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date date = format.parse(result);
                            long begin = date.getTime();
                            Date currDate = new Date();
                            // Parsing gives local midnight of the picked day, and the day
                            // difference is truncated toward zero before adding 1. A birthday of
                            // today gives a = 1. A picked midnight more than a full day after now
                            // gives a <= 0, and the birthday is rejected.
                            long a = (currDate.getTime() - date.getTime()) / (60 * 60 * 24
                                            * 1000) + 1;
                            if (a <= 0) {
                                ToastUtil.toastL(getApplicationContext(), "生日不能大于当前日期");
                            } else {
                                // Age in whole years by 365-day years, ignoring leap days. For
                                // example, a = 7301 gives 7301 / 365 = 20.
                                long year = a / 365;
                                tvAge.setText(year + "");
                                userBean.setAge(year + "");
                                userBean.setBirthday(result);
                                // Sends the data parameter {birthday:"..."}. The age and birthday
                                // are already set locally before the server answers.
                                httpRequest(String.format("{birthday:\"%s\"}", result),result);
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                });
                break;
            case R.id.rl_edit_sexual_orientation:
                intent = new Intent(this, MineInfoChoiceActivity.class);
                intent.putExtra(EDIT_INPUT_CONTENT, userBean.getSexorit());
                intent.putExtra(EDIT_INPUT_TITLE, "性取向");
                intent.putExtra(EDIT_INPUT_FLAG, "sex_orientation");
                startActivityForResult(intent, SEX_ORIEN_REQUEST_CODE);
                break;
            case R.id.intres_marriage:
                intent = new Intent(this, MineInfoChoiceActivity.class);
                intent.putExtra(EDIT_INPUT_CONTENT, userBean.getMaritalstat());
                intent.putExtra(EDIT_INPUT_TITLE, "婚姻状况");
                intent.putExtra(EDIT_INPUT_FLAG, "marriage");
                startActivityForResult(intent, MARRIAGE_REQUEST_CODE);
                break;
            case R.id.rl_edit_city:

                String[] regions = new String[3];
                Province selectedProvince = new Province();
                selectedProvince.setName(regions[0]);
                City selectedCity = new City();
                selectedCity.setName(regions[1]);
                City selectedArea = new City();
                selectedArea.setName(regions[2]);
                // On completion the province, city and district names are joined with single
                // spaces into one string, which is shown and sent as {city:"..."}.
                ProvinceView provinceView = new ProvinceView(EditPersonActivity.this, selectedProvince, selectedCity, selectedArea, new ProvinceView.OnCompleteListener() {
                    @Override
                    public void onComplete(Province p, City c, City a) {
                        String city = p.getName() + " " + c.getName() + " " + a.getName();
                        tvCity.setText(city);
                        httpRequest(String.format("{city:\"%s\"}", city), city);
                    }
                });
                provinceView.show();
                break;
            case R.id.rl_edit_password:
                EditPersonActivity.this.startActivity(new Intent(EditPersonActivity.this, ActResetPassword.class));
                break;
            // Each avatar button closes the chooser first. Camera and gallery then clear the crop
            // file at mCropParams.uri before reusing it as the target.
            case R.id.btn_choice_head_icon_takephoto:
                if (hDialog != null && hDialog.isShowing()) {
                    hDialog.dismiss();
                }
                CropHelper.clearCachedCropFile(mCropParams.uri);
                Intent takePhotoIntent = CropHelper.buildCaptureIntent(mCropParams.uri);
                // Code 128 comes back through onActivityResult, where CropHelper.handleResult
                // hands the result to cropHandler.
                startActivityForResult(takePhotoIntent, 128);
                break;
            case R.id.btn_choice_head_icon_album:
                if (hDialog != null && hDialog.isShowing()) {
                    hDialog.dismiss();
                }
                CropHelper.clearCachedCropFile(mCropParams.uri);
                // The gallery intent is built from the whole CropParams, so the crop settings and
                // output uri travel with it under code 127.
                Intent intent1 = CropHelper.buildCropFromGalleryIntent(mCropParams);
                startActivityForResult(intent1, 127);

                break;
            case R.id.btn_choice_head_icon_cancel:
                if (hDialog != null && hDialog.isShowing()) {
                    hDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化头像库
     */
    private void initAvatarView() {
        // Inflated once. hDialog wraps this same view each time it is shown, so the button
        // listeners set here stay valid.
        vSend_pic = LayoutInflater.from(EditPersonActivity.this).inflate(R.layout.dialog_choice_avatar, null);
        sFrom_Take = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_takephoto);
        sFrom_Album = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_album);
        sFrom_Cancel = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_cancel);
        sFrom_Take.setOnClickListener(this);
        sFrom_Album.setOnClickListener(this);
        sFrom_Cancel.setOnClickListener(this);
    }

    /**
     * 初始化参数
     */
    private void getParam() {
        // Missing keys fall back to empty strings, and those empty values are then sent as uid and
        // token.
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
    }

    /**
     * Parameter order is uid, token, then the common base parameters from NetTools. The write
     * requests later add data between token and the base parameters.
     */
    private void initializeData() {
        requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token", token));
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this, new PersonageRedactParse(),
                NetTools.makeUrl("searchvcard.action"), requestparam, new RequestResultCallback() {
            @Override
            public void onSuccess(Object data) {
                Dlog.i("info", "EditPersonActivity success==" + data.toString());
                // The whole bean is replaced by the server's version, so any local edits made
                // before this response arrives are lost.
                userBean = new Gson().fromJson(data.toString(), UserBean.class);
                if (userBean != null) {
                    // View updates are posted with runOnUiThread because the callbacks are
                    // delivered from the thread-pool request.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvNickName.setText(userBean.getName());
                            // "male" in any case, or "男", shows 男. Every other value, including an
                            // empty one, shows 女.
                            if ("male".equalsIgnoreCase(userBean.getSex()) || "男".equals(userBean.getSex())) {
                                tvGender.setText("男");
                            } else {
                                tvGender.setText("女");
                            }
                            // Empty or missing fields show the "待完善" placeholder instead of a
                            // blank label.
                            tvAge.setText(TextUtils.isEmpty(userBean.getAge()) ? "待完善" : userBean.getAge());
                            tvSexOrientation.setText(TextUtils.isEmpty(userBean.getSexorit()) ? "待完善" : userBean.getSexorit());
                            tvCity.setText(TextUtils.isEmpty(userBean.getCity()) ? "待完善" : userBean.getCity());
                            tvMarriage.setText(TextUtils.isEmpty(userBean.getMaritalstat()) ? "待完善" : userBean.getMaritalstat());
                            ImageLoader.getInstance().displayImage(userBean.getLargeavatar(), circivAvatar);
                        }
                    });
                    // Publishes the freshly loaded bean as the result at once, so closing the
                    // screen without edits still returns it.
                    refreshBack();
                }

            }

            @Override
            public void onError(Object data) {
                showToast("获取个人资料失败!");
            }

            @Override
            public void onFail(Exception ex) {
                showToast("获取个人资料失败!");
            }
        });
        DefaultThreadPool.getInstance().execute(httpPost);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result passes through CropHelper first, which handles the camera and gallery
        // codes. Profile fields are copied only when a child returned RESULT_CODE_SUCCESS.
        CropHelper.handleResult(cropHandler, requestCode, resultCode, data);
        if (RESULT_CODE_SUCCESS == resultCode) {
            String content;
            switch (requestCode) {
                case NAME_REQUEST_CODE:
                    // Only the label and userBean change here. No setvcard request is sent from
                    // this method.
                    content = data.getStringExtra(EDIT_INPUT_CONTENT);
                    tvNickName.setText(content);
                    userBean.setName(content);
                    break;
                case SEX_ORIEN_REQUEST_CODE:
                    content = data.getStringExtra(EDIT_INPUT_CONTENT);
                    tvSexOrientation.setText(content);
                    userBean.setSexorit(content);
                    break;
                case MARRIAGE_REQUEST_CODE:
                    content = data.getStringExtra(EDIT_INPUT_CONTENT);
                    tvMarriage.setText(content);
                    userBean.setMaritalstat(content);
                    break;
                case AREA_REQUEST_CODE:
                    content = data.getStringExtra(EDIT_SELECT_KEY);
                    tvCity.setText(content);
                    userBean.setCity(content);
                    break;
            }
            // Runs after any successful child result, even one whose request code matches no case.
            refreshBack();
        }
    }

    /**
     * 选择性别
     */
    private void selectSex() {
        // The sex dialog is created fresh on each tap, sized to 80% of the screen width, and can
        // be dismissed by back or an outside touch.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_sex, null);
        final Dialog dialogSex = new Dialog(this, R.style.confirm_dialog);
        dialogSex.setCancelable(true);
        dialogSex.setCanceledOnTouchOutside(true);
        dialogSex.setContentView(view, new LinearLayout.LayoutParams(getScreenLocation(this),
                LinearLayout.LayoutParams.FILL_PARENT));
        dialogSex.show();

        ImageView ivMale = (ImageView) view.findViewById(R.id.iv_edit_sex_male);
        ImageView ivFemale = (ImageView) view.findViewById(R.id.iv_edit_sex_female);

        // The check mark follows the label text rather than userBean, so it matches what the user
        // currently sees.
        if ("男".equals(tvGender.getText().toString())) {
            ivMale.setVisibility(View.VISIBLE);
            ivFemale.setVisibility(View.GONE);
        } else {
            ivFemale.setVisibility(View.VISIBLE);
            ivMale.setVisibility(View.GONE);
        }

        RelativeLayout rlMale = (RelativeLayout) view.findViewById(R.id.rl_edit_sex_male);
        RelativeLayout rlFemale = (RelativeLayout) view.findViewById(R.id.rl_edit_sex_female);
        // Each row gets its own SexListener holding the same dialog, so a successful request can
        // close it.
        rlMale.setOnClickListener(new SexListener(dialogSex));
        rlFemale.setOnClickListener(new SexListener(dialogSex));
    }

    /**
     * Picking the gender already shown just closes the dialog. Picking the other one posts it, and
     * the dialog closes only on success.
     */
    class SexListener implements View.OnClickListener {

        Dialog dialog;

        public SexListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_edit_sex_male:
                    if ("男".equals(tvGender.getText().toString())) {
                        dialog.dismiss();
                    } else {
                        httpRequest("{sex:\"男\"}", "男", dialog);
                    }
                    break;
                case R.id.rl_edit_sex_female:
                    if ("女".equals(tvGender.getText().toString())) {
                        dialog.dismiss();
                    } else {
                        httpRequest("{sex:\"女\"}", "女", dialog);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dialog width is 80% of the screen width in pixels, truncated. For example, 1080 px gives
     * 864.
     */
    public static int getScreenLocation(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.widthPixels * 0.8);
    }

    /**
     * Overload used only for gender. On success it records the value in userBean, updates the
     * label, closes the dialog and republishes the result.
     */
    private void httpRequest(String data, final String value, final Dialog dialog) {
        requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token", token));
        requestparam.add(new RequestParameter("data", data));
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this, new PersonageRedactParse(),
                NetTools.makeUrl("setvcard.action"), requestparam, new RequestResultCallback() {
            @Override
            public void onSuccess(Object data) {
                Dlog.i("info", "EditPersonActivity success==" + data.toString());
                userBean.setSex(value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvGender.setText(value);
                        // Dismissal happens only here, so on error or failure the sex dialog stays
                        // open for another try.
                        dialog.dismiss();
                    }
                });
                refreshBack();

            }

            @Override
            public void onError(Object data) {
                Dlog.i("info", "EditPersonActivity error==" + data.toString());
                showToast("提交失败！");
            }

            @Override
            public void onFail(Exception ex) {
                Dlog.i("info", "EditPersonActivity fail==" + ex.toString());
            }
        });
        DefaultThreadPool.getInstance().execute(httpPost);

    }

    /**
     * Reuses the launching intent and sets result code 12 with the bean under "user". Each call
     * overwrites the previous result, and the last one set before finish is what the caller
     * receives.
     */
    private void refreshBack() {
        Intent data = getIntent();
        data.putExtra("user", userBean);
        setResult(12, data);
    }

    @Override
    protected void showToast(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast
                            .makeText(MyApplication.getInstance(),
                                    content, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(content);
                }
                mToast.show();
            }
        });
    }

    /**
     * The chooser dialog is created on the first avatar tap and reused afterwards.
     */
    private void editAvatar() {
        if (hDialog == null) {
            hDialog = DialogUtil.getMenuDialog(this, vSend_pic);
        }
        hDialog.show();
    }

    /**
     * Callbacks CropHelper calls after camera or gallery results. getCropParams and getContext
     * give it the same params and activity used to build the intents.
     */
    private CropHandler cropHandler = new CropHandler() {
        @Override
        public void onPhotoCropped(Uri uri) {
            Logger.d(TAG, "Crop Uri in path: " + uri.getPath());
            try {
                // Decodes the file at mCropParams.uri and ignores the uri argument. If decoding
                // throws IOException, only a stack trace is printed and nothing is uploaded.
                potoUpload(CropHelper.decodeUriAsBitmap(EditPersonActivity.this, mCropParams.uri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCropCancel() {
            Logger.d(TAG, "Crop canceled!");
        }

        @Override
        public void onCropFailed(String message) {
            ToastUtil.toasts(getApplicationContext(), "获取照片失败");
        }

        @Override
        public CropParams getCropParams() {
            return mCropParams;
        }

        @Override
        public Activity getContext() {
            return EditPersonActivity.this;
        }
    };

    /**
     * Writes the bitmap compressed to a fixed temp_upload.jpg in the picture cache, overwriting
     * any earlier one, and uploads it as an image. The file name sent to the server is the current
     * millisecond time plus ".jpg".
     */
    private void potoUpload(final Bitmap photo) throws IOException {
        Map<String, String> param = new HashMap<String, String>();
        // This uid comes from the application's preference map, not from the uid field that
        // getParam filled.
        param.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        param.put("filename", System.currentTimeMillis() + ".jpg");
        // Kept so the avatar view can show this bitmap once the server has stored the new avatar
        // URLs.
        head_bitmap = photo;
        file_test = new File(FileCacheUtil.getInstance().getPicCacheDir() + "temp_upload" + ".jpg");
        ImageTools.compressBmpToFile(photo, file_test);
        UploadTools.getInstance().uploadFile(file_test, HttpUrls.BaseMediaUrl + "/MediaServer/service/AvatarService",
                param, fileType_image, onUploadListener);
    }

    private OnUploadListener onUploadListener = new OnUploadListener() {

        @Override
        public void onUploadProcess(int responseCode) {
        }

        @Override
        public void onUploadDone(int responseCode, String message, String fileType) {
            // Only response code 1 is handled. Other codes leave the avatar and profile unchanged
            // and show nothing.
            switch (responseCode) {

                // upload succeeded
                case 1:

                    if (fileType != null && fileType.equals(fileType_image)) {
                        try {
                            // The upload reply must carry data.small and data.large. A missing key
                            // throws JSONException, so no setvcard request is sent.
                            JSONObject jsonObj = new JSONObject(message).getJSONObject("data");
                            String smalAvatar = jsonObj.getString("small");
                            String largeAvatar = jsonObj.getString("large");

                            // Builds {smallavatar:"…",largeavatar:"…"} from the two URLs, which
                            // are inserted without escaping.
                            String text = String.format("{%s:\"%s\",%s:\"%s\"}",
                                    "smallavatar", smalAvatar, "largeavatar", largeAvatar);
                            userBean.setLargeavatar(largeAvatar);
                            userBean.setSmallavatar(smalAvatar);
                            // Value is null because the two-argument overload does not read it.
                            // Its success handler puts head_bitmap on the avatar view.
                            httpRequest(text, null);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        file_test.deleteOnExit();
                    }
                    break;

            }
        }

        @Override
        public void onUploadCancer(Object obj) {
        }

        @Override
        public void initUpload(int fileSize) {
        }
    };

    /**
     * This overload is used for birthday, city and avatar. On success it only refreshes the
     * avatar, and only when a cropped bitmap exists. The value argument is not used here, and
     * callers set the text views (and, for the birthday, the userBean) themselves beforehand.
     */
    private void httpRequest(String data, final String value) {
        requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token", token));
        requestparam.add(new RequestParameter("data", data));
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this, new PersonageRedactParse(),
                NetTools.makeUrl("setvcard.action"), requestparam, new RequestResultCallback() {
            @Override
            public void onSuccess(Object data) {
                Dlog.i("info", "EditPersonActivity success==" + data.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // head_bitmap stays null until a photo is cropped, so birthday and city
                        // saves leave the avatar view untouched.
                        if (head_bitmap != null) {
                            circivAvatar.setImageBitmap(head_bitmap);
                        }

                    }
                });

                refreshBack();
            }

            @Override
            public void onError(Object data) {
                Dlog.i("info", "EditPersonActivity error==" + data.toString());
                showToast("提交失败!");
            }

            @Override
            public void onFail(Exception ex) {
                // Network failures show a different message from server errors, which go to
                // onError with the "提交失败!" text.
                showToast("修改失败!");
                Dlog.i("info", "EditPersonActivity fail==" + ex.toString());
            }
        });
        DefaultThreadPool.getInstance().execute(httpPost);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled only if not yet recycled, then cleared. Views still holding it must not draw it
        // after this point.
        if (head_bitmap != null && !head_bitmap.isRecycled()) {
            head_bitmap.recycle();
            head_bitmap = null;
        }
    }
}
