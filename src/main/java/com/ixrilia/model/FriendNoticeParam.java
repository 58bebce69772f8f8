/*
 * A request parameter type adding nothing beyond MyHttpRequestParam's paging fields.
 */
package com.ixrilia.model;

public class FriendNoticeParam extends MyHttpRequestParam {

}
