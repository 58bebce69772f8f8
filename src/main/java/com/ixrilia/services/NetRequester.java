/*
 * Builds and sends the app's HTTP requests to its server API through the xUtils HttpUtils client.
 * Most methods turn a parameter object into form fields, attach the inherited mValicodeCookie
 * store when it is set, and send to an endpoint constant from RequesterBase. The caller's
 * RequestCallBack receives the reply. Optional fields are added only when non-null and non-empty,
 * or above zero. Methods that go through createHttpUtils share one lazily created HttpUtils, so
 * settings made on it carry over to later calls, while a few others build a fresh client each
 * time. The one exception is uploadFile(File), which uploads on the calling thread over
 * HttpURLConnection and returns the reply text.
 */
package com.ixrilia.services;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixrilia.model.AdRequestParam;
import com.ixrilia.model.ApplyForParam;
import com.ixrilia.model.ApplySalaryChoiceParame;
import com.ixrilia.model.ApplyWorkTypeParame;
import com.ixrilia.model.ExitSignParam;
import com.ixrilia.model.GetResumeCityListParam;
import com.ixrilia.model.GetResumeProvinceListParam;
import com.ixrilia.model.GetValidataParam;
import com.ixrilia.model.JobRequestParam;
import com.ixrilia.model.LoginParam;
import com.ixrilia.model.NoticeParam;
import com.ixrilia.model.PostsParam;
import com.ixrilia.model.RegistereParam;
import com.ixrilia.model.Resume;
import com.ixrilia.model.UserInfo;
import com.ixrilia.utils.StringUtils;
import com.ixrilia.view.action.ActionCommitParam;
import com.ixrilia.view.action.ActionRequestParam;
import com.ixrilia.view.action.ActivityJoin;
import com.ixrilia.view.action.RankRequestParam;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Implements Requester on top of RequesterBase, which supplies the endpoint constants and the
 * mValicodeCookie store used below.
 */
public class NetRequester extends RequesterBase implements Requester{

	/**
	 * Delegate Requester: setRequester stores it and getRequester hands back the same reference
	 * unchanged.
	 */
	private Requester requesterHelper;
	/**
	 * Shared instance handed out by getRequesterManager; it is created on the first call, and
	 * every later call returns that same object.
	 */
	private static NetRequester requester = null;
	/**
	 * Shared client behind getSingleton. A cookie store set on it with configCookieStore stays
	 * configured, so later calls through createHttpUtils send with it even when they don't attach
	 * one themselves.
	 */
	private static HttpUtils instance = null;
	public static  NetRequester getRequesterManager(){
		if (requester==null)
			requester = new NetRequester();
		return requester;
	}
	
	@Override
	public void setRequester(Requester requester){
		this.requesterHelper = requester;
	}
	
	@Override
	public Requester getRequester(){
		return requesterHelper;
	}
	
	/**
	 * Most request methods get their client here rather than calling new HttpUtils(), so they all
	 * receive the single shared instance.
	 */
	protected static HttpUtils createHttpUtils() {		
		return getSingleton();
	}
	
	public static HttpUtils getSingleton() {
		if (instance == null) {
			instance = new HttpUtils();
		}
		return instance;
	}
	
	/**
	 * Sends username, password and the fixed os=android; version is added only when
	 * StringUtils.isBlank says it is not blank. The client is then stored on the callback with
	 * setUserTag, so the response handler can reach the instance that sent the request.
	 */
	@Override
	public void login(LoginParam param,RequestCallBack callBack) {
			RequestParams params=new RequestParams();
			params.addBodyParameter("username",param.getUsername());
			params.addBodyParameter("password", param.getPassword());
			if(!StringUtils.isBlank(param.getVersion())){
				params.addBodyParameter("version", param.getVersion());
			}
			params.addBodyParameter("os", "android");
			HttpUtils hu = createHttpUtils();
			hu.send(HttpRequest.HttpMethod.POST, API_Login,params,callBack);
			callBack.setUserTag(hu);
	}
	/**
	 * Both paging values are always sent, and toString is called on each, so neither may be null.
	 * A fresh client is used and no cookie store is attached.
	 */
	@Override
	public void getNotices(NoticeParam param,RequestCallBack callBack) {
		RequestParams params=new RequestParams();
		 params.addBodyParameter("pageSize", param.getPageSize().toString());
		params.addBodyParameter("pageOffset", param.getPageOffset().toString());
		System.out.println("pageOffset="+param.getPageOffset().toString());
		HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, API_Notices,params,callBack);
	}
		
	

	/**
	 * GET to API_ApplySalary with an empty parameter set on a fresh client; getSalary below
	 * reaches the same endpoint through the send overload that takes no RequestParams.
	 */
	@Override
	public void getSalar(ApplySalaryChoiceParame param, RequestCallBack callBack) {
		RequestParams params=new RequestParams();
		HttpUtils hu=new HttpUtils();
		hu.send(HttpRequest.HttpMethod.GET, API_ApplySalary,params,callBack);
		
	}
	/**
	 * GET to API_ApplyWorkType with an empty parameter set. The one-argument getWorkType overload
	 * goes to API_GetWork instead.
	 */
	@Override
	public void getWorkType(ApplyWorkTypeParame param,
			RequestCallBack callBack) {
		RequestParams params=new RequestParams();
		HttpUtils hu=new HttpUtils();
		hu.send(HttpRequest.HttpMethod.GET, API_ApplyWorkType,params,callBack);
		
	}
	/**
	 * Uses a fresh client, but attaches mValicodeCookie when it is set, so this POST carries those
	 * cookies even though it does not use the shared instance.
	 */
	@Override
	public void getUserInfo(RequestCallBack callBack) {
		HttpUtils hu=new HttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_UserInfo,callBack);
	}
	
	@Override
	public void getExp(RequestCallBack callBack) {
		HttpUtils hu=new HttpUtils();
		hu.send(HttpRequest.HttpMethod.GET, API_GetExp,callBack);
	}

	@Override
	public void getWorkType(RequestCallBack callBack) {
		HttpUtils hu=new HttpUtils();
		hu.send(HttpRequest.HttpMethod.GET, API_GetWork,callBack);
		
		}
	
	public void getSalary(RequestCallBack callBack){
		HttpUtils hu=new HttpUtils();
		hu.send(HttpRequest.HttpMethod.GET, API_ApplySalary,callBack);
	}
	
	/**
	 * The type argument selects the endpoint: 5 maps to API_ApplyEducation and 6 to
	 * API_ApplyWorkTrade. These are the only two values the switch assigns a URL for.
	 */
	public void getChoseValue(RequestCallBack callBack,int type){
		String requestUrl="";
		switch (type) {
		case 5:
			requestUrl=API_ApplyEducation;
			break;
		case 6:
			requestUrl=API_ApplyWorkTrade;
			break;
		default:
			break;
		}
		HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.GET, requestUrl,callBack);
	}

	/**
	 * Phone, password and higher_code (read from getPipe_record) come from the param, but
	 * nick_name is always the fixed string on the next line; the param's nickname is only printed.
	 * No cookie store is attached here, so the request uses whatever the shared client already
	 * holds.
	 */
	public void register(RegistereParam param,RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		System.out.print(param.getPhone() + "|" + param.getNickname());
		params.addBodyParameter("nick_name", "匿名用户");
		params.addBodyParameter("password", param.getPassword());
		params.addBodyParameter("phone", param.getPhone());
		params.addBodyParameter("higher_code", param.getPipe_record());
		HttpUtils hu = createHttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, API_Regist, params, callBack);
	}

	/**
	 * Sends validateCode, password and phone. When mValicodeCookie is set it is attached to the
	 * shared client, where it stays for later calls.
	 */
	public void changepassword(RegistereParam param,RequestCallBack callBack) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("validateCode", param.getVerification_code());
		params.addBodyParameter("password", param.getPassword());
		params.addBodyParameter("phone", param.getPhone());
		Log.e("phone",param.getPhone());
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_ChangePassword, params, callBack);

	}
	
	/**
	 * GET to API_Exit with an empty parameter set. It attaches no cookie store of its own and
	 * relies on whatever the shared client holds.
	 */
	public void exitsign(ExitSignParam parm,RequestCallBack callBack){
		RequestParams params = new RequestParams();
		HttpUtils hu = createHttpUtils();
		hu.send(HttpRequest.HttpMethod.GET, API_Exit, params, callBack);
	}
	
	/**
	 * Sends phone and type, both logged first. As in login, the client is stored on the callback
	 * as its user tag.
	 */
	public void getvalidata(GetValidataParam param,RequestCallBack callBack) {

		RequestParams params = new RequestParams();
		Log.e("phone",param.getPhone());
		Log.e("type",param.getType());
		params.addBodyParameter("phone", param.getPhone());
		params.addBodyParameter("type", param.getType());
		HttpUtils hu = createHttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, API_getvalidata, params, callBack);
		callBack.setUserTag(hu);

	}

	/**
	 * Sends the code being checked as checkValicode, together with phone and type, with
	 * mValicodeCookie attached when it is set.
	 */
	public void testvalidata(GetValidataParam param,RequestCallBack callBack) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", param.getPhone());
		params.addBodyParameter("checkValicode", param.getCheckValicode());
		params.addBodyParameter("type", param.getType());
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_testvalidata, params, callBack);
		callBack.setUserTag(hu);
	}
	
	/**
	 * search_key is added only for a non-null, non-empty name, so an empty name requests the list
	 * with no filter field.
	 */
	public void httpGetProvinceList(GetResumeProvinceListParam param, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		if (param.getName() != null && !param.getName().equals("")) {
			params.addBodyParameter("search_key", param.getName());
		}
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.GET,API_Get_Province_List, params, callBack);
		
	}
	
	
	/**
	 * The province id is joined into the URL as a query string, so id 12 gives API_Get_City_List +
	 * "?provinceId=12", and a null id gives the text null. search_key follows the same rule as the
	 * province list. Unlike that method, this one attaches no cookie store.
	 */
	public void httpGetCityList(GetResumeCityListParam param,
			RequestCallBack callBack) {
		
		RequestParams params = new RequestParams();
		System.out.println("param.getProvinceId="+param.getProvinceId());
		if (param.getName() != null && !param.getName().equals("")) {
			params.addBodyParameter("search_key", param.getName());
		}
		System.out.println("search_key="+param.getName());
		HttpUtils hu = createHttpUtils();
		hu.send(HttpRequest.HttpMethod.GET,API_Get_City_List+"?provinceId=" + param.getProvinceId(), params, callBack);
		System.out.println("链接"+API_Get_City_List+"?provinceId=" + param.getProvinceId());
	}

	public  void uploadImage(File uFile,RequestCallBack callBack){
		RequestParams params = new RequestParams();
		// Sent as image/png whatever the file really holds; uploadFile sends
		// application/octet-stream to a different endpoint.
		params.addBodyParameter("file", uFile,"image/png");
		Log.e("upFile Name", uFile.getName());
		HttpUtils hu = createHttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, API_Upload_Img, params, callBack);
	}
	
	/**
	 * Asynchronous multipart upload under the field name file to API_Upload_File. The blocking
	 * uploadFile(File) overload below posts to API_Upload_UploadImage instead and returns the
	 * reply text.
	 */
	public  void uploadFile(File uFile,RequestCallBack callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", uFile,"application/octet-stream");
		Log.e("upFile Name", uFile.getName());
		HttpUtils hu = createHttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, API_Upload_File, params, callBack);
	}
	
	/**
	 * userId goes through String.valueOf, so a null Integer is sent as the text null. The image
	 * part uses image/png, and the cookie store is attached when it is set.
	 */
	public void uploadHead(File uFile,Integer userId,RequestCallBack callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", String.valueOf(userId));
		params.addBodyParameter("file", uFile,"image/png");
		HttpUtils hu=createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_Upload_Head, params, callBack);
	}
	
	/**
	 * title, content and img_path are all sent unconditionally; img_path is read from getImages.
	 */
	@Override
	public void postSave(PostsParam param, RequestCallBack callBack) {

		RequestParams params = new RequestParams();

		params.addBodyParameter("title", param.getTitle());
		params.addBodyParameter("content", param.getContent());
		params.addBodyParameter("img_path", param.getImages());
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_PostSave, params, callBack);

	}
	
	/**
	 * Sends only the post id, converted with String.valueOf, with the cookie store attached when
	 * it is set.
	 */
	public void deletePost(PostsParam param,RequestCallBack callBack){
		RequestParams params=new RequestParams();
		params.addBodyParameter("id", String.valueOf(param.getId()));
		System.out.println("我的回复"+param.getId());
		HttpUtils hu=createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_PostDelete, params, callBack);
	}
	
	/**
	 * GET to API_GetAd with img_src added as a body parameter. No cookie store is attached.
	 */
	public void getad(AdRequestParam param,RequestCallBack callBack){
		RequestParams params =new RequestParams();
		params.addBodyParameter("img_src", param.getImg_src());
		HttpUtils hu =createHttpUtils();
		hu.send(HttpRequest.HttpMethod.GET, API_GetAd, params, callBack);
	}
	
	/**
	 * Every filter is optional. pageSize and pageOffset are sent only when above zero; work_type,
	 * salary and search_key only when non-null and non-empty; province, city and isComm only when
	 * non-null and above zero. For example, pageSize 10, pageOffset 0, city 0 and work_type "a"
	 * sends just pageSize=10 and work_type=a. Both paging values are unboxed and pageOffset is
	 * printed, so neither may be null. The request posts to API_ApplyList2, the same endpoint
	 * applyList2 uses.
	 */
	@Override
	public void jobList(JobRequestParam param, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		if (param.getPageSize() > 0) {
			params.addBodyParameter("pageSize", param.getPageSize().toString());
		}
		if (param.getPageOffset() > 0) {
			params.addBodyParameter("pageOffset", param.getPageOffset()
					.toString());
		}
		System.out.println("pageOffset" + param.getPageOffset().toString());

		if (param.work_type != null && !param.work_type.equals("")) {
			params.addBodyParameter("work_type", param.work_type);
			Log.e("param|", param.work_type);
		}

		if (param.salary != null && !param.salary.equals("")) {
			params.addBodyParameter("salary", param.salary);
		}

		if (param.province != null && param.province > 0) {
			params.addBodyParameter("province", String.valueOf(param.province));
		}

		if (param.city != null && param.city > 0) {
			params.addBodyParameter("city", String.valueOf(param.city));
		}
		if(param.search_key!=null&&!param.search_key.equals("")){
			params.addBodyParameter("search_key", String.valueOf(param.search_key));
		}
		if(param.isComm!=null&&param.isComm>0){
			params.addBodyParameter("isComm", String.valueOf(param.isComm));
		}
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST,
				API_ApplyList2,
				params, callBack);
		
	}
	
	/**
	 * Uses the same paging rules as jobList. jobName, work_type, salary, province and city are
	 * each sent only when non-null and non-empty; there is no search_key or isComm field.
	 */
	@Override
	public void applyList2(ApplyForParam param, RequestCallBack callBack) {

		RequestParams params = new RequestParams();
		if (param.getPageSize() > 0) {
			params.addBodyParameter("pageSize", param.getPageSize().toString());
		}
		if (param.getPageOffset() > 0) {
			params.addBodyParameter("pageOffset", param.getPageOffset()
					.toString());
		}
		System.out.println("pageOffset" + param.getPageOffset().toString());

		if (param.getjobName() != null && !param.getjobName().equals("")) {
			params.addBodyParameter("jobName", param.getjobName());
		}

		if (param.getWork_type() != null && !param.getWork_type().equals("")) {
			params.addBodyParameter("work_type", param.getWork_type());
		}

		if (param.getSalary() != null && !param.getSalary().equals("")) {
			params.addBodyParameter("salary", param.getSalary());
		}

		if (param.getProvince() != null && !param.getProvince().equals("")) {
			params.addBodyParameter("province",
					String.valueOf(param.getProvince()));
		}

		if (param.getCity() != null && !param.getCity().equals("")) {
			params.addBodyParameter("city", String.valueOf(param.getCity()));
		}
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST,
				API_ApplyList2,
				params, callBack);
	}

	/**
	 * pageOffset is compared through intValue, so 0 leaves the field out while still being
	 * printed. search_name is sent only when non-empty.
	 */
	@Override
	public void postList(PostsParam param, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		if (param.getPageSize() > 0) {
			params.addBodyParameter("pageSize", param.getPageSize().toString());
		}
		if (param.getPageOffset().intValue() > 0) {
			params.addBodyParameter("pageOffset", param.getPageOffset()
					.toString());
		}
		System.out.println("pageOffset" + param.getPageOffset().toString());
		if (param.getSearch_name() != null
				&& !param.getSearch_name().equals("")) {
			params.addBodyParameter("search_name", param.getSearch_name());
		}
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_PostList, params, callBack);
	}

	/**
	 * Builds the same body as postList but posts to API_MyList.
	 */
	@Override
	public void getMyList(PostsParam param, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		if (param.getPageSize() > 0) {
			params.addBodyParameter("pageSize", param.getPageSize().toString());
		}
		if (param.getPageOffset().intValue() > 0) {
			params.addBodyParameter("pageOffset", param.getPageOffset()
					.toString());
		}
		System.out.println("pageOffset" + param.getPageOffset().toString());
		if (param.getSearch_name() != null
				&& !param.getSearch_name().equals("")) {
			params.addBodyParameter("search_name", param.getSearch_name());
		}
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_MyList, params, callBack);

	}

	/**
	 * Sends only the paging fields, under the same above-zero rule, to API_MyReply.
	 */
	@Override
	public void getPostReply(PostsParam param, RequestCallBack callBack) {

		RequestParams params = new RequestParams();
		if (param.getPageSize() > 0) {
			params.addBodyParameter("pageSize", param.getPageSize().toString());
		}
		if (param.getPageOffset().intValue() > 0) {
			params.addBodyParameter("pageOffset", param.getPageOffset()
					.toString());
		}
		System.out.println("pageOffset" + param.getPageOffset().toString());
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_MyReply, params, callBack);

	}
	
	/**
	 * POST with no parameters, carrying mValicodeCookie when it is set.
	 */
	@Override
	public void getResume(RequestCallBack callBack) {
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_ResumeDetail, callBack);
	}
	
	/**
	 * Every resume field is sent, whatever its value; non-string fields are converted with
	 * String.valueOf first.
	 */
	@Override
	public void saveResume(Resume resume, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("real_name", resume.getReal_name());
		params.addBodyParameter("sex", String.valueOf(resume.getSex()));
		params.addBodyParameter("birthday", resume.getBirthday());
		params.addBodyParameter("area", resume.getArea());
		params.addBodyParameter("work_area", resume.getWork_area());
		params.addBodyParameter("work_year", resume.getWork_year());
		params.addBodyParameter("status", String.valueOf(resume.getStatus()));
		params.addBodyParameter("work_exstate", resume.getWork_exstate());
		params.addBodyParameter("ed_exstate", resume.getEd_exstate());
		params.addBodyParameter("work_job", resume.getWork_job());
		params.addBodyParameter("work_nature", String.valueOf(resume.getWork_nature()));
		params.addBodyParameter("education", resume.getEducation());
		params.addBodyParameter("self_evaluation", resume.getSelf_evaluation());
		params.addBodyParameter("work_salary", String.valueOf(resume.getWork_salary()));
		params.addBodyParameter("work_trade", resume.getWork_trade());
		params.addBodyParameter("phone", resume.getPhone());
		
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_ResumeSave, params, callBack);
	}

	/**
	 * nick_name is always sent; head is added only when non-null and non-empty.
	 */
	@Override
	public void saveUserInfo(UserInfo userInfo, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("nick_name", userInfo.getNick_name());
		if (userInfo.getHead() != null && !userInfo.getHead().equals("")) {
			params.addBodyParameter("head", userInfo.getHead());
		}
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_UserSave, params, callBack);
	}
	
	/**
	 * Blocking upload that builds the multipart body by hand and returns the whole response text,
	 * or "{error}" on any IOException or a file name without an extension. Opening and reading the
	 * connection on the Android main thread throws NetworkOnMainThreadException, so call this from
	 * a worker thread.
	 */
	@Override
	public String uploadFile(File file) {
	    String data;
	    // The boundary string appears in the Content-Type header, in the part header and in the
	    // trailer, and all three must match.
	    String CHARSET = "utf-8";
	    String BOUNDARY = "---------------------------7db1c523809b2"; // 数据分隔线

	try
	{
	    // throws StringIndexOutOfBoundsException, caught below, if the file name has no extension
	    file.getName().substring(0, file.getName().indexOf("."));
	    // Part header: the delimiter line, Content-Disposition carrying the file name,
	    // Content-Type, then a blank line before the raw file bytes.
	    StringBuilder sb = new StringBuilder();
	    sb.append("--");
	    sb.append(BOUNDARY);
	    sb.append("\r\n");
	    sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
	+ file.getName() + "\"\r\n");
	    sb.append("Content-Type: application/octet-stream\r\n");
	    sb.append("\r\n");

	    // Encoded before the length is summed, so a non-ASCII file name counts by its UTF-8 bytes
	    // rather than its characters.
	    byte[] before = sb.toString().getBytes(CHARSET);

	    // Closing delimiter: CRLF ends the file data, and the trailing "--" after the boundary
	    // marks the last part.
	    byte[] after = ("\r\n--" + BOUNDARY + "--\r\n").getBytes(CHARSET);

	    URL url = new URL(API_Upload_UploadImage);
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    // Connect and read each time out after 5000 ms. A timeout surfaces as an IOException and
	    // produces "{error}".
	    conn.setConnectTimeout(5000);
	    conn.setReadTimeout(5000);
	    conn.setRequestMethod("POST");
	    conn.setRequestProperty("Content-Type",
	"multipart/form-data; boundary=" + BOUNDARY);
	    // The declared length must equal the bytes actually written. For example, a 150-byte
	    // header, a 2048-byte file and a 49-byte trailer give 2247. If the file changes size
	    // before the copy loop, the header no longer matches the body.
	    conn.setRequestProperty("Content-Length", (before.length + file.length() + after.length)
	+ "");
	    conn.setDoOutput(true);
	    conn.setDoInput(true);

	    OutputStream out = conn.getOutputStream();
	    out.write(before);

	    Log.e("filesize",file.isFile()+"|"+file.getPath());
	    FileInputStream fis = new FileInputStream(file);
	    byte[] buf = new byte[4096];
	    int len;
	    // Copies the file in chunks of up to 4096 bytes until read returns -1 at end of file.
	    while ((len = fis.read(buf)) != -1) {
	        out.write(buf, 0, len);
	    }
	    out.write(after);
	    // getInputStream completes the request and waits for the reply. On a 4xx or 5xx status
	    // HttpURLConnection throws an IOException here, so those replies also produce "{error}".
	    InputStream in = conn.getInputStream();
	    InputStreamReader isReader = new InputStreamReader(in);
	    BufferedReader bufReader = new BufferedReader(isReader);
	    String line = null;
	    data = "";
	    // Lines are joined with no separator, so a multi-line reply comes back as a single line.
	    while ((line = bufReader.readLine()) != null)
	        data += line;

	    Log.e("fromServer","result="+data);

	    in.close();
	    fis.close();
	    out.close();
	    conn.disconnect();

	} catch (IOException | StringIndexOutOfBoundsException e) {
		data ="{error}";
	}
	    return data;
	}

	@Override
	public void getCollege(Repository repository, RequestCallBack callBack) {
		
	}

	@Override
	public void getMajor(Repository repository, RequestCallBack callBack) {
		
	}

	/**
	 * Posts only username to API_getuser_Head, without attaching the cookie store.
	 */
	public void getuserhrad(LoginParam param,
			RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", param.getUsername());
		HttpUtils hu = createHttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, API_getuser_Head, params, callBack);
	}

	/**
	 * Paging follows jobList's above-zero rule, and search_key is sent only when non-empty.
	 */
	@Override
	public void postActionList(ActionRequestParam param, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		if (param.getPageSize() > 0) {
			params.addBodyParameter("pageSize", param.getPageSize().toString());
		}
		if (param.getPageOffset() > 0) {
			params.addBodyParameter("pageOffset", param.getPageOffset().toString());
		}
		System.out.println("pageOffset" + param.getPageOffset().toString());
		if(param.search_key!=null&&!param.search_key.equals("")){
			params.addBodyParameter("search_key", String.valueOf(param.search_key));
		}
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_POST_ACTIONLIST, params, callBack);
	}

	/**
	 * userID is appended straight onto API_POST_MYACTION with no separator; userID 7 gives
	 * API_POST_MYACTION + "7".
	 */
	@Override
	public void postMyActionList(int userID, ActionRequestParam param, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		if (param.getPageSize() > 0) {
			params.addBodyParameter("pageSize", param.getPageSize().toString());
		}
		if (param.getPageOffset() > 0) {
			params.addBodyParameter("pageOffset", param.getPageOffset().toString());
		}
		System.out.println("pageOffset" + param.getPageOffset().toString());
		if(param.search_key!=null&&!param.search_key.equals("")){
			params.addBodyParameter("search_key", String.valueOf(param.search_key));
		}
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_POST_MYACTION+userID, params, callBack);
	}

	/**
	 * The id goes into the query string as "?id=", so a null id is sent as the text null. Paging
	 * and search_key follow postActionList.
	 */
	@Override
	public void postActionRank(Integer id, RankRequestParam param, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		if (param.getPageSize() > 0) {
			params.addBodyParameter("pageSize", param.getPageSize().toString());
		}
		if (param.getPageOffset() > 0) {
			params.addBodyParameter("pageOffset", param.getPageOffset().toString());
		}
		System.out.println("pageOffset" + param.getPageOffset().toString());
		if(param.search_key!=null&&!param.search_key.equals("")){
			params.addBodyParameter("search_key", String.valueOf(param.search_key));
		}
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_POST_ACTION_RANK+"?id="+id, params, callBack);
	}

	/**
	 * aid, slogan, intro and desc are always sent. doc_path and img_path are added only when
	 * non-null and non-empty.
	 */
	@Override
	public void postParticipate(ActionCommitParam param, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("aid", String.valueOf(param.getAid()));
		params.addBodyParameter("slogan", param.getSlogan());
		params.addBodyParameter("intro", param.getIntro());
		params.addBodyParameter("desc", param.getDesc());
		if (param.getDoc_path() != null && !param.getDoc_path().equals("")) {
			params.addBodyParameter("doc_path", param.getDoc_path());
		}
		if (param.getImg_path() != null && !param.getImg_path().equals("")) {
			params.addBodyParameter("img_path", param.getImg_path());
		}
		
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_Postparticipate, params, callBack);
	}

	/**
	 * No body is sent; the join's id travels in the query string, so join must be non-null.
	 */
	@Override
	public void postVote(ActivityJoin join, RequestCallBack callBack) {
		
		HttpUtils hu = createHttpUtils();
		if(mValicodeCookie!=null)
		hu.configCookieStore(mValicodeCookie);
		hu.send(HttpRequest.HttpMethod.POST, API_POSTVOTE+"?id="+join.getId(), callBack);
	}

}
