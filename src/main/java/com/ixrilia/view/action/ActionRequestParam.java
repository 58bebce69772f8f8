/*
 * Request parameters that add a search key, empty by default, to the common MyHttpRequestParam
 * fields.
 */
package com.ixrilia.view.action;

import com.ixrilia.model.MyHttpRequestParam;

public class ActionRequestParam extends MyHttpRequestParam{
	public String search_key = "";
}
