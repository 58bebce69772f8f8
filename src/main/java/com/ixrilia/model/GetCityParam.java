/*
 * City lookup parameters: province id defaults to 1, search name to empty.
 */
package com.ixrilia.model;

import com.ixrilia.services.HttpParamBase;

public class GetCityParam extends HttpParamBase {
	
	public int provinceId = 1;
	public String search_name = "";
}
