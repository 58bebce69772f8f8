package com.ixrilia.model;

import android.net.Uri;

import com.ixrilia.view.PostImage;

import java.io.Serializable;
import java.util.List;

/**
 * Groups the image list, the PostsParam and the captured image Uri into one object. The list and
 * PostsParam getters return the stored references, not copies. The Uri is kept in its String form,
 * since Uri is not Serializable, and parsed again on each get.
 */
public class PublishPostSaveInstanceState implements Serializable{
	private List<PostImage> list;
	private PostsParam pp;
	private String mCapturedImageURI;

	public PostsParam getPp() {
		return pp;
	}

	public void setPp(PostsParam pp) {
		this.pp = pp;
	}

	public Uri getmCapturedImageURI() {
		return mCapturedImageURI == null ? null : Uri.parse(mCapturedImageURI);
	}

	public void setmCapturedImageURI(Uri mCapturedImageURI) {
		this.mCapturedImageURI = mCapturedImageURI == null ? null : mCapturedImageURI.toString();
	}

	public List<PostImage> getList() {
		return list;
	}

	public void setList(List<PostImage> list) {
		this.list = list;
	}

}
