/*
 * Opens an edit screen for an existing group activity: the object passed in the launching intent
 * pre-fills the inherited issue form, and saving posts the form to the update endpoint. Saving
 * goes through checkBitmap, which uploads a newly picked picture first when there is one and
 * otherwise calls httpRequest straight away. On success the screen closes with result code 1 and a
 * "sign" extra of "4" for the caller.
 */
package com.lorvemex.djs.ui.huodong;

import android.content.Intent;
import android.os.Bundle;

import com.normelor.base.util.Logger;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.actionParser.PersonageRedactParse;
import com.lorvemex.djs.bean.GroupActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//修改活动
public class ActModifyActivity extends ActIssueActivity {
	private AsyncHttpPost httpPost;
	private GroupActivity activity;
	private final String TAG = ActModifyActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the object is already in place if the parent's setup
		// reaches setupView and initData, which use it without a null check.
		activity = (GroupActivity)this.getIntent().getSerializableExtra("groupActivity");
		super.onCreate(savedInstanceState);
	}
	
	//初始化控件
	@Override
	protected void setupView() {
		super.setupView();
		mHeader.getCenterTitle().setText("修改活动");
		// Runs after super.setupView so the inherited form views are already bound when initData
		// writes into them.
		initData(); 
	}
	
	//将活动中的填入进行加载数据
	private void initData(){
		// Keeping the existing picture URLs, group and type means a save with no new choice
		// resends the current ones instead of clearing them.
		small = activity.getSmallpicture();
		large = activity.getLargepicture();
		gid = activity.getGid();
		type = activity.getType();
		issueactivity_text_type.setText(type);
		
		issueactivity_deit_title.setText(activity.getTitle());
		issueactivity_deit_content.setText(activity.getContent());	
		// Only the small picture URL is shown in the preview; the large one is kept just so it can
		// be resent.
		mImageLoader.DisplayImage(small, issueactivity_image_click, false);
		issueactivity_text_sites.setText(activity.getAddress());
		issueactivity_text_begins.setText(activity.getBegintime());
		issueactivity_text_finishs.setText(activity.getEndtime());
		issueactivity_text_applys.setText(activity.getJoinendtime());
		issueactivity_text_peoples.setText(activity.getLimit());
		
	}
	
	//请求提交数据
	
	@Override
	protected void checkBitmap(){
		// A non-null tempBitmap means a new picture was chosen; if potoUpload throws IOException
		// the trace is printed and no update request is sent from here.
		if(tempBitmap!=null){
			try {
				potoUpload(tempBitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			httpRequest();
		}
	}
	
	/**
	 * Rebuilt from scratch on every httpRequest call, so parameters from an earlier attempt never
	 * carry over.
	 */
	private List<RequestParameter> requestparam;
	@Override
	protected void httpRequest() {
		requestparam = new ArrayList<RequestParameter>();
		// The id comes from the passed-in object rather than the form, so the request always
		// targets the activity this screen was opened with.
		requestparam.add(new RequestParameter("activityid",activity.getId()));
		requestparam.add(new RequestParameter("uid",uid));
		requestparam.add(new RequestParameter("token",token));
		requestparam.add(new RequestParameter("gid",gid));
		requestparam.add(new RequestParameter("type",type));

		requestparam.add(new RequestParameter("smallpicture",small));
		requestparam.add(new RequestParameter("largepicture",large));
 		
		requestparam.add(new RequestParameter("content",issueactivity_deit_content.getText().toString()));
		requestparam.add(new RequestParameter("limit", issueactivity_text_peoples.getText().toString()));
		
		requestparam.add(new RequestParameter("joinendtime",issueactivity_text_applys.getText().toString()));
		requestparam.add(new RequestParameter("endtime",issueactivity_text_finishs.getText().toString()));

		requestparam.add(new RequestParameter("begintime",issueactivity_text_begins.getText().toString()));
		requestparam.add(new RequestParameter("address",issueactivity_text_sites.getText().toString()));
		requestparam.add(new RequestParameter("title", issueactivity_deit_title.getText().toString()));
		// The shared base parameters are appended after the form fields, so they go with every
		// update request.
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				this, new PersonageRedactParse(),
				NetTools.makeUrl("updateactivity.action"), requestparam,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object result) {
						Logger.i(TAG, result.toString());
						// The launching intent is reused as the result, so it still carries the
						// original "groupActivity" extra alongside the new "sign".
						Intent intent = getIntent();
						Bundle b = new Bundle();
						b.putString("sign", "4");
						intent.putExtras(b);
						setResult(1, intent);
						 finish();
					}

					// Both failure callbacks only log and show a toast; the screen stays open with
					// the form intact, so the user can submit again.
					@Override
					public void onError(Object errorInfo) {
						Dlog.i("info", "ModificationActivity error=="+errorInfo.toString());
						showToast("提交失败！");
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "ModificationActivity fail=="+e.toString());
						showToast("json捕捉异常");
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}
	

}
