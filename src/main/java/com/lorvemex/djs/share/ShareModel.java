package com.lorvemex.djs.share;

import android.graphics.Bitmap;

/**
 * What a share sends: title, text, a picture (an address or a bitmap) and the link opened.
 */
public class ShareModel {

	private String title;
	private String text;
	/**
	 * The picture's address. bitmap holds a picture already in memory, for when there is no
	 * address.
	 */
	private String image;
	/**
	 * The link the share opens when tapped.
	 */
	private String appUrl;
	private Bitmap bitmap;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
