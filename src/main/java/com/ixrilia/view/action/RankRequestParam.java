/*
 * Ranking request parameters that add a search key, which defaults to empty.
 */
package com.ixrilia.view.action;

import com.ixrilia.model.MyHttpRequestParam;

public class RankRequestParam extends MyHttpRequestParam {
	public String search_key;

	public RankRequestParam() {
		search_key = "";
	}
}
