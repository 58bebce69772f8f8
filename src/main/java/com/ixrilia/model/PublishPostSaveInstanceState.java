package com.ixrilia.model;

import android.net.Uri;

import com.ixrilia.view.Imagepxh;

import java.io.Serializable;
import java.util.List;

/**
 * Groups the image list, the PostsParam and the captured image Uri into one object. The getters
 * return the stored references, not copies.
 */
public class PublishPostSaveInstanceState implements Serializable{
	private List<Imagepxh> list;
	private PostsParam pp;
	private Uri mCapturedImageURI;

	public PostsParam getPp() {
		return pp;
	}

	public void setPp(PostsParam pp) {
		this.pp = pp;
	}

	public Uri getmCapturedImageURI() {
		return mCapturedImageURI;
	}

	public void setmCapturedImageURI(Uri mCapturedImageURI) {
		this.mCapturedImageURI = mCapturedImageURI;
	}

	public List<Imagepxh> getList() {
		return list;
	}

	public void setList(List<Imagepxh> list) {
		this.list = list;
	}

}
