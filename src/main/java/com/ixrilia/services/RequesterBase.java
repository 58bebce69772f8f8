/*
 * Builds every server endpoint URL at class initialization by prefixing paths with API_Root, and
 * holds two public static fields shared across requests. The constants are computed once, so
 * configuration changed afterwards does not alter them.
 */
package com.ixrilia.services;

import com.ixrilia.model.UserInfo;

import org.apache.http.client.CookieStore;

public abstract class RequesterBase {
    /**
     * Carries no scheme; API_Root adds it.
     */
    protected final static String API_Base = "www.app-server.example/BlueCollar/services/";
    public static final String API_Root = LocalConfiguration.getScheme() + API_Base;
    /**
     * Public, mutable and null until some caller assigns it; every reader shares the same
     * instance.
     */
    public static CookieStore mValicodeCookie = null;
    public static UserInfo userInfo = null;
    /**
     * Static fields initialize in declaration order and API_Root is not a compile-time constant,
     * so these must stay below it or they would start with null.
     */
    public final static String API_Upload_Img = API_Root + "upload/uploadImage";
    public final static String API_Upload_File = API_Root + "upload/uploadFile";
    public final static String API_Upload_Head = API_Root + "upload/uploadHeadImage";
    public final static String API_getuser_Head = API_Root + "getHead";
    public final static String API_Login = API_Root + "login";
    public final static String API_Upload_UploadImage = API_Root + "uploadimage";
    public final static String API_Regist = API_Root + "reg";
    public final static String API_ChangePassword = API_Root + "change_pwd";
    public final static String API_Exit = API_Root + "login_out";
    public final static String API_Notices = API_Root + "notice/getlist";
    public final static String API_ApplySalary = API_Root + "getSalary";
    public final static String API_ApplyWorkType = API_Root + "getWorkType";
    public final static String API_ApplyEducation = API_Root + "getEducation";
    public final static String API_ApplyWorkTrade = API_Root + "getWorkTrade";
    public final static String API_UserInfo = API_Root + "user/information";
    public final static String API_UserSave = API_Root + "user/save";
    public final static String API_getvalidata = API_Root + "validate_code";
    public final static String API_testvalidata = API_Root + "checkValicode";
    public final static String API_PostSave = API_Root + "posts/save";
    public final static String API_PostDelete = API_Root + "posts/delete";
    public final static String API_GetAd = API_Root + "adv/list";
    public final static String API_PostList = API_Root + "posts/list";
    public final static String API_ApplyList2 = API_Root + "job/getlist";
    /**
     * Only path here with a trailing slash.
     */
    public final static String API_Get_Province_List = API_Root + "getProvince/";
    public final static String API_Get_City_List = API_Root + "getCity";
    public final static String API_MyList = API_Root + "posts/myList";
    public final static String API_MyReply = API_Root + "posts/myReply";
    public final static String API_ResumeDetail = API_Root + "resume/detail";
    public final static String API_ResumeSave = API_Root + "resume/save";
    public final static String API_GetExp = API_Root + "getExp";
    /**
     * Same URL as API_ApplyWorkType.
     */
    public final static String API_GetWork = API_Root + "getWorkType";
    public final static String API_Get_Update_Info = API_Root + "upgrade/info";
    public final static String API_POST_ACTIONLIST = API_Root + "activity/list";//活动列表接口
    /**
     * Ends with an empty user_id query parameter, so the id is appended after this string.
     */
    public final static String API_POST_MYACTION = API_Root + "activity/myList?user_id=";//我的活动列表，获取我在几天报名的
    public final static String API_POST_ACTION_RANK = API_Root + "activity/join";//某活动的排名情况
    public final static String API_Postparticipate = API_Root + "activity/acJoin";//活动报名接口
    public final static String API_POSTVOTE = API_Root + "activity/vote";//投票调接口

}
