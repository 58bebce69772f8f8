/*
 * Paging settings shared by request parameter subclasses: page size defaults to 20 and page offset
 * to 0.
 */
package com.ixrilia.model;

/**
 * 所有请求参数的基类
 * 
 */
public class MyHttpRequestParam {
	/**
	 * Both values are boxed, so a setter can store null and its getter then returns null instead
	 * of the default.
	 */
	private Integer pageSize = 20;
	private Integer pageOffset = 0;

	/**
	 * 设置一页的大小
	 * 
	 * @param pageSize
	 */
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 获取一页的大小，默认20
	 * 
	 * @return
	 */
	public Integer getPageSize() {
		return pageSize;
	}

	/**
	 * 对分页而言，这个类似于页索引
	 * 
	 * @param pageOffset
	 */
	public void setPageOffset(Integer pageOffset) {
		this.pageOffset = pageOffset;
	}

	/**
	 * 获取页偏移
	 * 
	 * @return
	 */
	public Integer getPageOffset() {
		return pageOffset;
	}

}
