/*
 * Recommends the app to others. It builds an image from the download-page address, shows it in
 * rcodeImg, and snapshots that view as shareImg for the share dialog. initRCode waits for the
 * image view to be laid out, because the image is created at the view's width. httpRequest is a
 * second way to get the address: it reads it from newversion.action and saves it in preferences as
 * "app_url". onDestroy recycles the two bitmaps held in bitmap and shareImg.
 */
package com.lorvemex.djs.ui.mein;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.normelor.base.util.Logger;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.share.ShareModel;
import com.lorvemex.djs.share.view.ShareMenuDialog;
import com.lorvemex.djs.ui.base.BaseXMPPActivity;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.utils.RCodeUtil;
import com.lorvemex.djs.views.TitleBarView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class RecommendActivity extends BaseXMPPActivity{
	private TitleBarView send_share_title; 
	private ImageView rcodeImg;
	protected String apkDownloadPath;
	private Bitmap bitmap;
	private ShareMenuDialog window;
	protected Bitmap shareImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_share);
		// Download page under the media base URL. Because this value is non-empty, the share
		// button opens the dialog and initRCode takes its image branch.
		apkDownloadPath=HttpUrls.BaseMediaUrl+"/download.html";
		send_share_title=(TitleBarView)findViewById(R.id.head);
		rcodeImg=(ImageView)findViewById(R.id.r_code_img);

		send_share_title.getRightBtn().setVisibility(View.VISIBLE);
		send_share_title.getRightBtn().setText("分享");
		send_share_title.getRightBtn().setTextColor(
				getResources().getColor(R.color.orange_to_blue_selector_textcolor));
		send_share_title.getCenterTitle().setText("我要推荐");
		send_share_title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		send_share_title.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!"".equals(apkDownloadPath)){
					shareDialog();
				}else{
					showToast("现在app还不能下载哦");
				}
			}
		});

		initRCode();
	}
	 /**
	  * Writes the bitmap as a PNG at quality 100, deleting any existing file with that name first
	  * so the new file replaces it.
	  */
	 private void saveMyBitmap(String bitName,Bitmap mBitmap) throws IOException {
	        File f = new File("/sdcard/" + bitName + ".png");
	        if (f.exists()) {
	            f.delete();
	        }
	        f.createNewFile();
	        
	        FileOutputStream fOut = null;
	        try {
	            fOut = new FileOutputStream(f);
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        }
	        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	        try {
	            fOut.flush();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        try {
	            fOut.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	/**
	 * 点击分享图标后，弹出的popupwindow
	 */
	private void shareDialog(){
		// The dialog and its model are built only once. The model gets shareImg as it stands at
		// that moment, and later taps reuse the same dialog and model.
		if(window==null){
			ShareModel model=new ShareModel();
			model.setTitle(getString(R.string.app_name));
			model.setAppUrl(apkDownloadPath);
			model.setText("最前沿的招商平台,下载我们的APP");
			model.setBitmap(shareImg);
			window = new ShareMenuDialog(this);
			window.setShareModel(model);
		}
		
		window.show();
	}

	private void initRCode(){
		if(apkDownloadPath!=null && !"".equals(apkDownloadPath)){
			// A width of 0 means the view has not been laid out yet. Since the image is created at
			// this width, the code waits for the first layout pass.
			if(rcodeImg.getWidth()==0){
				ViewTreeObserver vto2 = rcodeImg.getViewTreeObserver();  
				vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The listener removes itself first, so it runs once and not on every
						// later layout.
						rcodeImg.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
						setImage(apkDownloadPath);
					}  
				});  
			}else{
				setImage(apkDownloadPath);
			}
		}else{
			httpRequest();
		}
	}
	private void setImage(final String imgPath){
		post(new Runnable() {
			public void run() {
				try {
					// Any exception here, such as a zero-size view reaching createViewBitmap, is
					// printed and leaves the image or shareImg unset.
					bitmap=RCodeUtil.createImage(RecommendActivity.this, imgPath, rcodeImg.getWidth());
					rcodeImg.setImageBitmap(bitmap);
					shareImg=createViewBitmap(rcodeImg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	   public Bitmap createViewBitmap(View v) {
		    // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so v
		    // must already be laid out.
		    Bitmap bitmap = Bitmap.createBitmap(v.getWidth(),
		            v.getHeight(), Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(bitmap);
		    v.draw(canvas);
		    return bitmap;
		}
	private void httpRequest(){
		RequestParams requestParams=new RequestParams();
		Map<String,String>map_all= NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device",map_all.get("device"));
		requestParams.put("time",map_all.get("time"));
		requestParams.put("sign",map_all.get("sign"));
		requestParams.put("token",MyApplication.getInstance().getPerferceMap().get("token"));
		requestParams.put("os", "android");
		HttpRestClient.getHttpHuaShangha(this, "newversion.action", requestParams, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.i("newversion", response.toString());
				// Reads data.download. Only a non-empty value draws the image and is stored under
				// "app_url".
				JSONObject obj=response.optJSONObject("data");
				apkDownloadPath=obj.optString("download");
				if(apkDownloadPath!=null && !"".equals(apkDownloadPath)){
					setImage(apkDownloadPath);
					PreferenceUtils.getInstance(RecommendActivity.this).put("app_url",apkDownloadPath);
				}
			};
		});
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		
		return false;
	}

	@Override
	public String XmppGetItemName() {
		
		return null;
	}

	@Override
	protected void onDestroy() {
		// Both bitmaps are recycled before super.onDestroy, and the isRecycled checks prevent
		// recycling either one twice.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (shareImg != null && !shareImg.isRecycled()) {
			shareImg.recycle();
		}
		super.onDestroy();
	}
}
