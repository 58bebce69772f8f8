package com.ixrilia.model;

/**
 * 注册请求参数
 * 
 */
public class RegisterParam {

}
