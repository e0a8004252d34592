/*
 * Inflates act_dialogue_set and, once its view exists, posts a groupinfo.action request. The
 * request carries the current user's uid, the saved token and the common base parameters. It runs
 * on DefaultThreadPool and its result is parsed by PersonageDataParse. All three callbacks only
 * write the outcome to the log, so nothing on screen is filled from the response.
 */
package com.lorvemex.djs.ui.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.PersonageDataParse;
import com.lorvemex.djs.sqlite.SharePreferenceManager;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;

import java.util.ArrayList;
import java.util.List;

public class FraDialogueSet extends BaseXMPPFragment {
	// 请求参数
	private List<RequestParameter> requestparam;
	/**
	 * Kept as a field so the same post object that is queued can also be stored in requestList.
	 */
	private AsyncHttpPost httpPost;

	private TextView dialogue_set_text_show_introduce, 
	dialogue_set_text_Right_circle_city,
			dialogue_set_text_Right_circle_name,
			dialogue_set_text_Right_flock_members,
			dialogue_set_text_Right_flock_photos,
			dialogue_set_text_Right_flock_master,
			dialogue_set_text_Right_join_condition,
			dialogue_set_text_Right_new_message,
			dialogue_set_text_Right_set_chat;
	private RelativeLayout dialogue_set_rela_top, dialogue_set_rela_circle_introduce,
			dialogue_set_rela_circle_city, dialogue_set_rela_circle_name,
			dialogue_set_rela_flock_member, dialogue_set_rela_flock_photo,
			dialogue_set_rela_flock_master, dialogue_set_rela_join_condition,
			dialogue_set_rela_new_message, dialogue_set_rela_set_chat,
			dialogue_set_rela_delete_record;
	private ImageView dialogue_set_image_left_picture,
			dialogue_set_image_Right_join_condition,
			dialogue_set_image_Right_new_message,
			dialogue_set_image_Right_set_chat;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself; attaching here would give it a parent first.
		View contentView = inflater.inflate(R.layout.act_dialogue_set, container,false);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after super.onViewCreated, when getActivity() is available for the context and the
		// base request parameters.
		httpRequest();
		setupView();
	}

	/**
	 * 初始化View
	 */
	private void setupView() {

	}

	// 请求网络传递参数
	private void httpRequest() {
		requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance().getUserBean().getUid()));
		// Falls back to an empty string when no token has been saved, so the token parameter is
		// still sent.
		requestparam.add(new RequestParameter("token", SharePreferenceManager.getInstence().getStringValue(
				"token", "")));
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
		// Combines the refresh-timeout cache mode, the activity context, the parser, the full URL
		// from NetTools.makeUrl and the parameter list; the callback receives the parsed object or
		// the error.
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(), new PersonageDataParse(), NetTools.makeUrl("groupinfo.action"), requestparam, new RequestResultCallback() {

			@Override
			public void onSuccess(final Object data) {
				// The log text says FraSimplenessPersonal, not this class, so search the logs by
				// that string.
				Dlog.i("info", "FraSimplenessPersonal success==" + data.toString());
			}

			@Override
			public void onError(Object data) {
				Dlog.i("info", "FraSimplenessPersonal error==" + data.toString());
			}

			@Override
			public void onFail(Exception e) {
				Dlog.i("info", "FraSimplenessPersonal fail==" + e.toString());

			}
		});
		DefaultThreadPool.getInstance().execute(httpPost);
		// Recorded in requestList after being queued, alongside the other requests this screen
		// started.
		requestList.add(httpPost);

	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "FraDialogueSet";
	}

}
