package com.lorvemex.djs.bean.plaza;

import java.io.Serializable;

/**
 * A video: its address and its preview picture.
 */
public class Video implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only video has a setter; picture is set only when deserialized.
	 */
	private String video;
	private String picture;

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getPicture() {
		return picture;
	}
}
