/*
 * Runs the second step of group creation: the user picks or shoots a group avatar, uploads it,
 * then submits the group to the chat server. The upload button opens a menu that starts a camera
 * or a gallery-crop activity. The result comes back through onActivityResult to cropHandler, which
 * decodes the image at mCropParams.uri and passes it to potoUpload. When the upload succeeds,
 * onUploadListener stores the returned image URLs in the shared group field. Submitting is allowed
 * only after that; it sends a create-group IQ, and XmppOnCreateGroupReceipt moves on to the
 * success screen.
 */
package com.lorvemex.djs.ui.chat.group.create;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.Logger;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.sqlite.SharePreferenceManager;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.utils.ImageTools;
import com.lorvemex.djs.utils.corp.CropHandler;
import com.lorvemex.djs.utils.corp.CropHelper;
import com.lorvemex.djs.utils.corp.CropParams;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.views.dialog.MenuDialog;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 第二步 上传照片，创建群
public class FraSetHead extends BaseXMPPFragment {

    private final String TAG = FraSetHead.class.getSimpleName();
    private ImageView iv_head;
    private Button btn_upload;
    private TitleBarView titlebar;
    /**
     * Temporary JPEG written by potoUpload and marked for deletion in onUploadDone after a
     * successful upload.
     */
    private File file_test;
    /**
     * The one Group sent on submit: the upload fills its head URLs and the submit handler fills
     * its name, type, state and members.
     */
    private Group group = new Group();
    /**
     * Progress dialog shown on submit and cancelled when the create-group receipt arrives.
     */
    private Dialog dialog;
    /**
     * Bitmap kept from potoUpload and shown in iv_head only once the upload reports success.
     */
    private Bitmap head_bitmap;
    private MenuDialog menuDialog;
    /**
     * Its uri serves as the camera output target and as the source that cropHandler decodes, so
     * both menu branches and the result handler must share this one instance.
     */
    private CropParams mCropParams;

    @Override
    public boolean XmppIsCallbackEnable() {
        // Returns true, unlike FraSetName, which returns false; this fragment relies on the
        // XmppOnCreateGroupReceipt callback below.
        return true;
    }

    @Override
    public String XmppGetItemName() {
        return FraSetHead.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_setheadimage, container,
                false);
        // Created before the view is set up, so the menu items and cropHandler always find a
        // non-null uri.
        this.mCropParams = new CropParams();
        setupView(view);
        return view;
    }

    private void setupView(View view) {
        dialog = DialogUtil.getCenterProgressDialog(getActivity(), "请稍等...", true);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        titlebar = (TitleBarView) view.findViewById(R.id.header);
        titlebar.getCenterTitle().setText("设置群组头像");
        titlebar.getRightBtn().setText("提交");
        titlebar.getRightBtn().setTextColor(getActivity().getResources().getColor(R.color.white1));
        btn_upload = (Button) view.findViewById(R.id.btn_upload);
        titlebar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back swaps in a new FraSetName rather than finishing the activity, so the user
                // returns to step one.
                FraSetName fra = new FraSetName();
                ((ActCreateGroup) getActivity()).switchContent(FraSetHead.this, fra);
            }
        });
        titlebar.getRightBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the name that FraSetName saved under "groupName"; a missing key yields "",
                // which the next check rejects.
                String groupName = SharePreferenceManager.getInstence()
                        .getStringValue("groupName", "");
                if(groupName.equals("")){
                    showToast("没有填写群名");
                }else{
                    // Submitting needs a finished upload: the small head URL is set only by a
                    // successful onUploadDone.
                    if(group.getHeadsmallImageUrl()!=null&&!group.getHeadsmallImageUrl().equals("")){
                        dialog.show();
                        group.setName(groupName);
                        // Group type comes from the "industry" preference and falls back to ""
                        // when that key is absent.
                        group.setGroupType(SharePreferenceManager.getInstence()
                                                   .getStringValue("industry", ""));
                        group.setState(1);
                        // The new group starts with an empty member list.
                        ArrayList<UserBean> userList = new ArrayList<UserBean>();
                        group.setMemberList(userList);
                        // The sender is the stored uid with "@ai" appended and the recipient is
                        // "groupchat.ai"; the reply arrives in XmppOnCreateGroupReceipt.
                        IQ iq = new IQ(
                                MyApplication.getInstance().getPerferceMap().get("uid") + "@ai",
                                "groupchat.ai");
                        iq.setGroup(group);
                        XmppMSGManager.getInstence()
                                .xmppCreateGroup(iq);
                    }else{
                        showToast("没有选择群头像,请重新上传图片");
                    }
                }
            }
        });

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built on first use and reused on later clicks.
                if (menuDialog == null) {
                    initMenuDialog();
                }
                menuDialog.show();
            }
        });
    }

    private void initMenuDialog() {
        menuDialog = new MenuDialog(getActivity());
        menuDialog.setTextText("拍照", "从相册选择", null);
        menuDialog.setMenuOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                // Camera capture writes to mCropParams.uri under request code 128, and
                // onActivityResult hands that code to CropHelper.
                Intent photoPickerIntent = CropHelper.buildCaptureIntent(mCropParams.uri);
                getActivity().startActivityForResult(photoPickerIntent, 128);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                // Deletes any earlier crop output at the shared uri before the gallery crop writes
                // a new one there.
                CropHelper.clearCachedCropFile(mCropParams.uri);
                Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
                getActivity().startActivityForResult(intent, 127);
            }
        });
    }

    private void potoUpload(Bitmap photo) throws IOException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        // The upload name is the current time in milliseconds followed by ".pic".
        param.put("filename", System.currentTimeMillis() + ".pic");
        head_bitmap = photo;
        // Uses a fixed file name in the picture cache, so each upload overwrites the previous temp
        // file.
        file_test = new File(FileCacheUtil.getInstance().getPicCacheDir() + "temp_upload.jpg");
        ImageTools.compressBmpToFile(photo, file_test);
        // Passes fileType_image as the type, and onUploadDone reacts only when that same type
        // comes back.
        UploadTools.getInstance().uploadFile(file_test,
                                             HttpUrls.BaseMediaUrl + "/MediaServer/service/AvatarService",
                                             param, fileType_image, onUploadListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CropHelper decides from the request and result codes which cropHandler callback to
        // invoke.
        CropHelper.handleResult(cropHandler, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "requestCode==" + requestCode);
    }

    @Override
    public void XmppOnCreateGroupReceipt(IQ iq) {// 创建群的回执
        super.XmppOnCreateGroupReceipt(iq);
        // The dialog is cancelled only if it is showing, so a receipt with no pending dialog does
        // not fail here.
        if (dialog.isShowing()) {
            dialog.cancel();
        }
        FraCreateGroupSuccess createSuccess = new FraCreateGroupSuccess();
        Bundle bundle = new Bundle();
        // A new local Group shadows the field and carries only the gid from the reply map to the
        // success fragment.
        Group group = new Group();
        group.setGroupId((String) iq.getMap().get("gid"));
        bundle.putSerializable("group", group);
        createSuccess.setArguments(bundle);
        ((ActCreateGroup) getActivity()).switchContent(this, createSuccess);
    }

    private final String fileType_image = "image";

    private OnUploadListener onUploadListener = new OnUploadListener() {

        @Override
        public void onUploadProcess(int uploadSize) {
        }

        @Override
        public void onUploadDone(int responseCode, String message, String fileType) {
            // Only response code 1 is handled. Any other code leaves the group URLs unset, so a
            // later submit shows the "no avatar" toast.
            switch (responseCode) {
                case 1:
                    if (fileType != null && fileType.equals(fileType_image)) {
                        // deleteOnExit only schedules removal for when the JVM exits; the file
                        // stays until then or until the next upload overwrites it.
                        file_test.deleteOnExit();
                        String small = null, large = null;
                        try {
                            // Both URLs are read before either setter runs, so a parse failure
                            // leaves the two URLs together unset or together set from an earlier
                            // upload.
                            JSONObject json = new JSONObject(message);
                            JSONObject data = json.getJSONObject("data");
                            small = data.getString("small");
                            large = data.getString("large");
                            group.setHeadsmallImageUrl(small);
                            group.setHeadlargerImageUrl(large);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                        // The image update is handed to post, so iv_head changes only after a
                        // successful upload.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                iv_head.setImageBitmap(head_bitmap);
                            }
                        });
                    }
                    break;
                default:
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
    private CropHandler cropHandler = new CropHandler() {
        // Only logs the uri it receives; the bitmap is decoded from mCropParams.uri.
        public void onPhotoCropped(final Uri uri) {
            Logger.d(TAG, "Crop Uri in path: " + uri.getPath());
            try {
                // An IOException from compressing or uploading is only printed, so the user sees
                // no message.
                potoUpload(CropHelper.decodeUriAsBitmap(getActivity(), mCropParams.uri));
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
            // Shows the failure reason from CropHelper in a long toast.
            Toast.makeText(getActivity(), "获取照片失败:" + message, Toast.LENGTH_LONG).show();
        }

        @Override
        public CropParams getCropParams() {
            return mCropParams;
        }

        @Override
        public Activity getContext() {
            return getActivity();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the cached crop file when the fragment is destroyed, so it does not stay in
        // storage.
        if (cropHandler.getCropParams() != null) {
            CropHelper.clearCachedCropFile(cropHandler.getCropParams().uri);
        }
    }

}
