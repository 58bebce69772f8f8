/*
 * Response model whose data object nests the reply list under PostsReply. getData unwraps that
 * list, so data must be set before any call to it.
 */
package com.ixrilia.services.RequestModel;

import com.ixrilia.model.PostReply;

import java.util.List;

public class ReplyResultParam extends RequestResult {

	public ResultParam data;

	public List<PostReply> getData() {
		return data.getPostsReply();
	}

	public class ResultParam {
		List<PostReply> PostsReply;

		public List<PostReply> getPostsReply() {
			return PostsReply;
		}

		public void setPostsReply(List<PostReply> postsReply) {
			PostsReply = postsReply;
		}

	}

}
