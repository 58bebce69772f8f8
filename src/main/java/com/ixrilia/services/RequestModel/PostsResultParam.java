/*
 * Response model whose data object nests the post list under Postses. getData unwraps that list,
 * so data must be set before it is called.
 */
package com.ixrilia.services.RequestModel;

import com.ixrilia.model.PostsParam;

import java.util.List;

public class PostsResultParam extends RequestResult {

	public ResultParam data;

	public List<PostsParam> getData() {
		return data.getPostses();
	}

	public class ResultParam {
		List<PostsParam> Postses;

		public List<PostsParam> getPostses() {
			return Postses;
		}

		public void setPostses(List<PostsParam> postses) {
			Postses = postses;
		}
	}

}
