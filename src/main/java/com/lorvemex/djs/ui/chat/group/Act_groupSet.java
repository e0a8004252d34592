/*
 * Shows a group's settings screen for the Group passed in the "group" intent extra, then refreshes
 * it from groupinfo.action on a thread pool and fills the rows once that reply arrives. Whether
 * the logged-in uid equals the group's harmast uid sets isHarmas, which unlocks editing rows and
 * triggers a second request for the member list. A new avatar goes from a menu dialog to crop
 * intents, then through onActivityResult and cropHandler, potoUpload, onUploadListener and finally
 * DataSubmit. The bottom button sends either a quit IQ or a join request over XMPP, and the
 * matching callbacks clean local tables or disable the button.
 */
package com.lorvemex.djs.ui.chat.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.Logger;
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
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.GetCircleDataParser;
import com.lorvemex.djs.actionParser.GetCircleMemberListParse;
import com.lorvemex.djs.actionParser.RedactCircleDataParse;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.sqlite.ISQLiteDBService;
import com.lorvemex.djs.sqlite.SQLiteDBService;
import com.lorvemex.djs.ui.ActHost;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.utils.ImageTools;
import com.lorvemex.djs.utils.PreferenceUtils;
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @description 群设置界面
 * 
 */
public class Act_groupSet extends BaseXMPPActivity implements OnClickListener {
    private RelativeLayout rl_reciver, rl_totop, rl_clear, rl_addterm,rl_introduce,rl_location,rl_groupname,rl_harmas,rl_invited,compile_persoanle_rela_top,rl_group_member_count,rl_group_picture_count;
    private Button btn_loginout;
    private TextView groupset_tv_reciver_right,groupset_tv_group_member_count_right, groupset_tv_totop_right,groupset_tv_groupname_right,groupset_tv_location_right,
    groupset_tv_addterm_right,groupset_tv_introduce_right,groupset_tv_harmas_right,groupset_tv_invited_right,tv_group_picture_coun_right;
    /**
     * Local message store used by the clear-history row; the quit callback uses the base class's
     * sqliteDBService instead.
     */
    private ISQLiteDBService dbService;
    private String groupId;
    /**
     * Starts as the intent's copy and is replaced by the server's parsed Group when
     * groupinfo.action succeeds.
     */
    private Group group;
    private TitleBarView title;
    private PreferenceUtils preferences;
    /**
     * Loaded from the LoginPref preferences in setupView; getMemberList sends uid and token from
     * here, while the other requests read the application's preference map.
     */
    private String uname, upwd, uid, token;
    /**
     * Holds only the most recently created request, since initialize, getMemberList and DataSubmit
     * each overwrite it.
     */
    private AsyncHttpPost httpPost;
    private MenuDialog menuDialog;
    private CropParams cropParams;
    /**
     * Fixed temp file the cropped avatar is compressed into, so each upload reuses the same path.
     */
    private File file_test;
    private ImageView compile_persoanle_image_left_picture;
    /**
     * Kept so the upload listener can show the uploaded bitmap after the server accepts it.
     */
    private Bitmap head_bitmap;
    /**
     * True only when the group has a harmast whose uid matches the logged-in uid; it stays false
     * until the groupinfo reply arrives, so editing rows do nothing before then.
     */
    private boolean isHarmas;
    /**
     * Null until the groupmember.action request succeeds; it is only requested when isHarmas is
     * true.
     */
    private ArrayList<UserBean> memberlist;
    /**
     * Passed to the uploader as the file type and compared in onUploadDone to recognise avatar
     * uploads.
     */
    private final String fileType_image = "image";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "group" extra must be present; groupId is taken from it before any network call.
        dbService = SQLiteDBService.getInstence();
        group = (Group) getIntent().getSerializableExtra("group");
        groupId = group.getGroupId();
        cropParams = new CropParams();
        setContentView(R.layout.fra_groupset);
        // The request starts before setupView binds the views; the view updates in the callbacks
        // go through post(...).
        initialize();
        setupView();
    }
    
    /**
     * 初始化
     */
    private void initialize() {
        List<RequestParameter> requestparam  = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("gid", group.getGroupId()));
        requestparam.add(new RequestParameter("uid", MyApplication.getInstance().getPerferceMap().get("uid")));
        requestparam.add(new RequestParameter("token", MyApplication.getInstance().getPerferceMap().get("token")));
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        // Sends gid, uid, token and the base parameters; the reply is parsed by
        // GetCircleDataParser into a Group.
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this, new GetCircleDataParser(), NetTools.makeUrl("groupinfo.action"),
        		requestparam, new RequestResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        Dlog.i("info", "FraSimplenessPersonal success==" + o.toString());
                        group = ((Group) o);
                        // The id sent with the request is copied onto the parsed object, so later
                        // member-list, rename, invite and quit actions keep using the same group
                        // id.
                        group.setGroupId(groupId);
                        // For example, a preference uid of "42" and a harmast uid of "42" give
                        // true; no harmast gives false without calling equals.
                        isHarmas = (!(group.getHarmast() == null) && ((MyApplication.getInstance().getPerferceMap().get("uid")).equals(group.getHarmast().getUid())));
                        if (isHarmas) {
                            // Member list is only fetched for the harmast, because only the invite
                            // row, which is harmast-only, uses it.
                            getMemberList();
                        }
                        post(new Runnable() {

                            @Override
                            public void run() {
                                // Fills the rows from the freshly parsed group and reveals the
                                // scroll view.
                                init();
                            }
                        });
                    }

                    @Override
                    public void onError(Object o) {
                        Dlog.i("info", "FraSimplenessPersonal error==" + o.toString());
                        post(new Runnable() {
                            
                            @Override
                            public void run() {
                                // Error and failure both show the same load-failure toast; the
                                // content stays hidden because init is never reached.
                                showToast("加载数据失败");
                            }
                        });
                    }

                    @Override
                    public void onFail(Exception e) {
                        Dlog.i("info", "FraSimplenessPersonal fail==" + e.toString());
                        post(new Runnable() {
                            
                            @Override
                            public void run() {
                                showToast("加载数据失败");
                            }
                        });
                    }
                });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }
    
    /**
     * Sends a JSON string of changed fields as the "data" parameter to
     * updatesinglegroupinfo.action for groupId; every callback only logs, so the screen is not
     * changed by the reply.
     */
    private void DataSubmit(String paramList) {
        List<RequestParameter> requestparam  = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", MyApplication.getInstance().getPerferceMap().get("uid")));
        requestparam.add(new RequestParameter("gid", groupId));
        requestparam.add(new RequestParameter("token", MyApplication.getInstance().getPerferceMap().get("token")));
        requestparam.add(new RequestParameter("data", paramList));
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this, new RedactCircleDataParse(), NetTools.makeUrl("updatesinglegroupinfo.action"),
        		requestparam, new RequestResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        Dlog.i("info", "FraSimplenessPersonal success==" + o.toString());
                    }

                    @Override
                    public void onError(Object o) {
                        Dlog.i("info", "FraSimplenessPersonal error==" + o.toString());
                    }

                    @Override
                    public void onFail(Exception e) {
                        Dlog.i("info", "FraSimplenessPersonal fail==" + e.toString());
                    }
                });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }
    
    /**
     * Receives crop results routed from onActivityResult through CropHelper.handleResult and hands
     * the cropped image to potoUpload.
     */
    private CropHandler cropHandler = new CropHandler() {

        @Override
        public void onPhotoCropped(Uri uri) {
            Logger.d("CropHandler", "Crop Uri in path: " + uri.getPath());
            try {
                // Decodes the image at cropParams.uri, the target given to both crop intents; the
                // uri argument is only logged. An IOException is printed and no upload happens.
                potoUpload(CropHelper.decodeUriAsBitmap(Act_groupSet.this, cropParams.uri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCropFailed(String message) {
            Logger.d("CropHandler", "CropHandler: onCropFailed");
        }

        @Override
        public void onCropCancel() {
            Logger.d("CropHandler", "CropHandler: onCropCancel");
        }

        @Override
        public CropParams getCropParams() {
            // Supplies the same CropParams used to build the gallery and capture intents, so
            // CropHelper reads back the matching output uri.
            return cropParams;
        }

        @Override
        public Activity getContext() {
            return Act_groupSet.this;
        }
    };
    
    /**
     * The dialog is built once on first use and reused on later calls.
     */
    private void showPhotoMenuDialog() {
        if (menuDialog==null) {
            menuDialog = new MenuDialog(this);
            menuDialog.setTextText("相册", "拍照", null);
            menuDialog.setMenuOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.dismiss();
                    // Both choices clear any cached crop file at the target uri before a new pick,
                    // so an earlier image is not decoded again.
                    CropHelper.clearCachedCropFile(cropParams.uri);
                    Intent intent = CropHelper.buildCropFromGalleryIntent(cropParams);
                    // Request code 127 is the gallery crop; 128 below is the camera capture. Both
                    // results reach CropHelper.handleResult.
                    startActivityForResult(intent,127);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.dismiss();
                    CropHelper.clearCachedCropFile(cropParams.uri);
                    Intent intent = CropHelper.buildCaptureIntent(cropParams.uri);
                    startActivityForResult(intent,128);
                }
            });

        }
        menuDialog.show();
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_reciver:
			if (isHarmas) {
				
			}
			break;
		case R.id.btn_loginout:
			// Members get a quit IQ; non-members send a join request IQ whose map carries the
			// group id and a fixed message text.
			if (group.isMyGroup()) {
				// The sender is the logged-in uid with a fixed suffix; the reply arrives in
				// sendGroupQuietBack.
				IQ iq = new IQ(MyApplication.getInstance().getPerferceMap().get("uid")+"@ai","");
				iq.setGroup(group);
				XmppMSGManager.getInstence().sendGroupQuiet(iq);
			} else {
				IQ iq = new IQ(MyApplication.getInstance().getPerferceMap().get("uid")+"@ai","");
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("groupId", group.getGroupId());
				map.put("post", "申请加入群组");
				iq.setMap(map);
				// The reply arrives in sendGroupRequestAddBack, which marks the button as applied.
				XmppMSGManager.getInstence().sendGroupRequestAdd(iq);
			}
			break;
		case R.id.compile_persoanle_rela_top:
			if (isHarmas) {
			    // Only the harmast can change the group avatar.
			    showPhotoMenuDialog();
			}
			break;
		case R.id.rl_group_member_count:
			Intent intent = new Intent(this,ActMemberList.class);
			intent.putExtra("group",group);
			startActivity(intent);
			break;
		case R.id.rl_groupname:
			if (isHarmas) {
				Intent intentActEnterprise = new Intent(this, ActGroupRename.class);
				intentActEnterprise.putExtra("group", group);
				// Request code 10 is matched in onActivityResult to show the new name.
				startActivityForResult(intentActEnterprise, 10);	
			}
			break;
		case R.id.rl_group_picture_count:
			Intent intent2 = new Intent(this,ActGroupPictureList.class);
			intent2.putExtra("group",group);
			startActivity(intent2);
			break;
		case R.id.rl_invited:
			if (isHarmas) {
				Intent intent21 = new Intent(this,ActFriendList.class);
				intent21.putExtra("fromActivity","Act_groupSet");
				// Attaches the member list fetched at load time to the passed group; if that
				// request has not succeeded yet, null is attached.
				group.setMemberList(memberlist);
				intent21.putExtra("group",group);
				startActivity(intent21);
			}
			break;
		case R.id.rl_location:
			if (isHarmas) {
				
			}
			break;
		case R.id.rl_addterm:
			if (isHarmas) {
				
			}
			break;
		case R.id.rl_totop:
			if (isHarmas) {
				
			}
			break;
		case R.id.rl_introduce:
			if (isHarmas) {
				
			}
			break;
		case R.id.rl_clear:
			// Deletes the locally stored messages for this group for any user, with no
			// confirmation; the toast is shown unconditionally.
			dbService.deleteGroupMessageByGroupId(groupId);
			Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}
	
	private void setupView() {
		// Reads stored login values; uid and token here feed getMemberList.
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		uname = preferences.getString("Login_uname", "");
		upwd = preferences.getString("Login_upwd", "");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
		title = (TitleBarView) findViewById(R.id.title);
		// customizing the titleBar
		title.getCenterTitle().setText("群组详情");
		title.getRightBtn().setText("发消息");
		title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		title.setBtnRightOnclickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The chat button does nothing while group is null; otherwise it opens the chat
                // with the group under "toGroup" and closes this screen.
                if (group!=null) {
                    Intent intent = new Intent(Act_groupSet.this, ActGroupChat.class);
                    Bundle b = new Bundle();
                    b.putSerializable("toGroup", group);
                    intent.putExtras(b);
                    startActivity(intent);
                    finish();
                }
            }
        });
		compile_persoanle_rela_top = (RelativeLayout) findViewById(R.id.compile_persoanle_rela_top);
		compile_persoanle_image_left_picture = (ImageView) findViewById(R.id.compile_persoanle_image_left_picture);
		rl_groupname = (RelativeLayout) findViewById(R.id.rl_groupname);
		groupset_tv_groupname_right =(TextView) findViewById(R.id.groupset_tv_groupname_right);
		rl_harmas = (RelativeLayout) findViewById(R.id.rl_harmas);
		groupset_tv_harmas_right =(TextView) findViewById(R.id.groupset_tv_harmas_right);
		rl_invited = (RelativeLayout) findViewById(R.id.rl_invited);
		groupset_tv_invited_right =(TextView) findViewById(R.id.groupset_tv_invited_right);
		rl_location = (RelativeLayout) findViewById(R.id.rl_location);
		groupset_tv_location_right =(TextView) findViewById(R.id.groupset_tv_location_right);
		rl_addterm = (RelativeLayout) findViewById(R.id.rl_addterm);
		groupset_tv_addterm_right =(TextView) findViewById(R.id.groupset_tv_addterm_right);
		rl_reciver = (RelativeLayout) findViewById(R.id.rl_reciver);
		groupset_tv_reciver_right =(TextView) findViewById(R.id.groupset_tv_reciver_right);
		rl_totop = (RelativeLayout) findViewById(R.id.rl_totop);
		groupset_tv_totop_right =(TextView) findViewById(R.id.groupset_tv_totop_right);
		rl_introduce = (RelativeLayout) findViewById(R.id.rl_introduce);
		groupset_tv_introduce_right =(TextView) findViewById(R.id.groupset_tv_introduce_right);
		rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
		btn_loginout = (Button) findViewById(R.id.btn_loginout);
		// Every row, the avatar row and the bottom button share this activity's onClick, which
		// dispatches on view id.
		btn_loginout.setOnClickListener(this);
		rl_group_member_count = (RelativeLayout) findViewById(R.id.rl_group_member_count);
		groupset_tv_group_member_count_right = (TextView) findViewById(R.id.groupset_tv_group_member_count_right);
		rl_group_picture_count = (RelativeLayout) findViewById(R.id.rl_group_picture_count);
		tv_group_picture_coun_right = (TextView) findViewById(R.id.tv_group_picture_coun_right);
		rl_group_member_count.setOnClickListener(this);
		rl_group_picture_count.setOnClickListener(this);
		rl_addterm.setOnClickListener(this);
		rl_totop.setOnClickListener(this);
		rl_clear.setOnClickListener(this);
		rl_introduce.setOnClickListener(this);
		rl_groupname.setOnClickListener(this);
		rl_harmas.setOnClickListener(this);
		rl_invited.setOnClickListener(this);
		compile_persoanle_rela_top.setOnClickListener(this);
		rl_location.setOnClickListener(this);
		rl_reciver.setOnClickListener(this);
	}
	
	private void init() {
		// Only called from the groupinfo success path, so group holds the server's data here.
		mImageLoader.DisplayImage(group.getHeadsmallImageUrl(), compile_persoanle_image_left_picture, false);
		groupset_tv_groupname_right.setText(group.getName());
		// Counts get a unit suffix, e.g. a count of 12 shows as "12人" and 3 pictures as "3张".
		groupset_tv_group_member_count_right.setText(group.getGroupmemberCount()+"人");
		tv_group_picture_coun_right.setText(group.getPictureCount()+"张");
		// The harmast label is left untouched when the group has no harmast.
		if (group.getHarmast() != null) {
			groupset_tv_harmas_right.setText(group.getHarmast().getName());
		}
		groupset_tv_location_right.setText(group.getArea());
		// Shows the private label when isPrivates() is true, else the public label.
		groupset_tv_addterm_right.setText(group.isPrivates() ? "私有" : "公开");
		groupset_tv_introduce_right.setText(group.getIntroduction());
		// For non-members the bottom button becomes a join button with a green background and the
		// three member-only rows are hidden.
		if (!group.isMyGroup()) {
			btn_loginout.setText("申请加入");
			btn_loginout.setBackgroundResource(R.drawable.green_btn);
			rl_reciver.setVisibility(View.GONE);
			rl_totop.setVisibility(View.GONE);
			rl_clear.setVisibility(View.GONE);
		}
		// The content is revealed only here, so it stays hidden when loading fails.
		findViewById(R.id.content_scroll).setVisibility(View.VISIBLE);
	}
	
	private void getMemberList() {
        List<RequestParameter> requestparam  = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("gid", group.getGroupId()));
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token", token));
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this, new GetCircleMemberListParse(), NetTools.makeUrl("groupmember.action"),
        		requestparam, new RequestResultCallback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSuccess(Object o) {
                    	// Stores the parsed list for the invite row; failures and errors leave
                    	// memberlist null.
                    	memberlist = ((ArrayList<UserBean>) o);
                    }

                    @Override
                    public void onFail(Exception e) {}

					@Override
					public void onError(Object o) {
					}
                });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }
    
    private void potoUpload(Bitmap photo) throws IOException {
        // Parameters are the uid and a timestamped file name ending in ".pic".
        Map<String, String> param = new HashMap();
		param.put("uid", MyApplication.getInstance()
				.getPerferceMap().get("uid"));
		param.put("filename", System.currentTimeMillis() + ".pic");
		head_bitmap = photo;
		file_test = new File(FileCacheUtil.getInstance().getPicCacheDir()
				+ "temp_upload.jpg");
		// The bitmap is compressed into the fixed temp file, which is then uploaded to the avatar
		// service as the image type.
		ImageTools.compressBmpToFile(photo, file_test);
		UploadTools.getInstance().uploadFile(file_test,
				HttpUrls.BaseMediaUrl + "/MediaServer/service/AvatarService",
				param, fileType_image, onUploadListener);
    }
    
	private OnUploadListener onUploadListener = new OnUploadListener() {
		
		@Override
		public void onUploadProcess(int uploadSize) {

		}
		
		@Override
		public void onUploadDone(int responseCode, String message,
				String fileType) {
			// Only response code 1 is handled; any other code leaves the avatar and server data
			// unchanged.
			switch (responseCode) {
			case 1:
				Logger.d("onUploadListener", message);
				if (fileType!=null&&fileType.equals(fileType_image)) {
					// deleteOnExit only schedules removal when the virtual machine exits, so the
					// file stays for the rest of the process.
					file_test.deleteOnExit();
					try {
						// The reply's "data" object must hold "small" and "large" avatar urls; if
						// parsing fails the exception is printed and DataSubmit is skipped.
						JSONObject obj = new JSONObject(message)
								.getJSONObject("data");
						String small = obj.getString("small");
						String large = obj.getString("large");
						List<RequestParameter> param = new ArrayList<RequestParameter>();
						param.add(new RequestParameter("smallavatar",
								small));
						param.add(new RequestParameter("largeavatar",
								large));
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("smallavatar", small);
						jsonObject.put("largeavatar", large);
						// Sends a JSON object with smallavatar and largeavatar keys, e.g.
						// {"smallavatar":"s","largeavatar":"l"}, as the group update.
						DataSubmit(jsonObject.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This preview update sits outside the try, so the new bitmap is shown even
					// when parsing the reply fails.
					post(new Runnable() {

						@Override
						public void run() {
							compile_persoanle_image_left_picture
									.setImageBitmap(head_bitmap);
						}
					});

				}
				break;

			default:
				
				break;
			}
		}
		
		@Override
		public void onUploadCancer(Object arg0) {
			
		}
		
		@Override
		public void initUpload(int arg0) {
			
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to CropHelper first, so the crop request codes 127 and 128 are handled
		// there regardless of resultCode.
		CropHelper.handleResult(cropHandler, requestCode, resultCode, data);
		// Only resultCode 1 with requestCode 10 updates anything: the name label takes the "name"
		// extra when present; the group object keeps its old name.
		if (resultCode == 1) {
			switch (requestCode) {
			case 10:
				if (data != null) {
					if (data.getStringExtra("name") != null) {
						groupset_tv_groupname_right.setText(data.getStringExtra("name"));
					}
				}
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "群设置";
	}
	
    @Override
    public void sendGroupQuietBack(IQ mMessage) {
        super.sendGroupQuietBack(mMessage);
        // Called after the quit IQ is answered; the toast names the group, then its membership,
        // group messages and session messages are removed from the local database.
        showToast("成功退出群组"+group.getName());
        sqliteDBService.deleteMyGroupBygroupId(group.getGroupId());
        sqliteDBService.deleteGroupMessageByGroupId(group.getGroupId());
        sqliteDBService.deleteSMessageByGroupId(group.getGroupId());
        Intent intent = new Intent(this,ActHost.class);
        // CLEAR_TOP returns to an existing host screen and drops the screens above it, and finish
        // closes this one too.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    
    @Override
    public void sendGroupRequestAddBack(IQ mMessage) {
        super.sendGroupRequestAddBack(mMessage);
        // After the join request is answered, the button shows the applied text and stops
        // accepting clicks so the request is not sent twice.
        btn_loginout.setText("已申请");
        btn_loginout.setClickable(false);
    }
	
}
