/*
 * Sends each of the app's server requests through one shared NetRequester and reports the outcome
 * to a java.util.Observer. Each public static method hands a request object and an anonymous
 * MyRequestCallBack to the requester manager; the callback converts the reply text with asEntity,
 * checks isStatus, and calls observer.update(null, value) with the payload, the whole result or
 * null. Every onFailure logs the stack trace, shows a network-error toast on the application
 * context and passes null. Successful login and code checks copy the HTTP client's cookie store
 * into the static RequesterBase.mValicodeCookie. Registration data lives in one lazily created
 * static RegisterParam.
 */
package com.ixrilia.controller;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixrilia.model.AdRequestParam;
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
import com.ixrilia.model.RegisterParam;
import com.ixrilia.model.RegistereParam;
import com.ixrilia.model.Resume;
import com.ixrilia.model.UserInfo;
import com.ixrilia.services.NetRequester;
import com.ixrilia.services.RequestModel.AdResultParam;
import com.ixrilia.services.RequestModel.ApplySalaryChoiceResultParam;
import com.ixrilia.services.RequestModel.ApplyWorkTypeChoiceResultParam;
import com.ixrilia.services.RequestModel.ChoseListResultParam;
import com.ixrilia.services.RequestModel.ExitSignResultParam;
import com.ixrilia.services.RequestModel.GetValidataResultParam;
import com.ixrilia.services.RequestModel.HeadResult;
import com.ixrilia.services.RequestModel.JobResultParam;
import com.ixrilia.services.RequestModel.LoginResultParam;
import com.ixrilia.services.RequestModel.NoticeResultParam;
import com.ixrilia.services.RequestModel.PostsResultParam;
import com.ixrilia.services.RequestModel.ReplyResultParam;
import com.ixrilia.services.RequestModel.RequestResult;
import com.ixrilia.services.RequestModel.RequesterResultParam;
import com.ixrilia.services.RequestModel.ResumeCityData;
import com.ixrilia.services.RequestModel.ResumeProvinceData;
import com.ixrilia.services.RequestModel.ResumeResultParam;
import com.ixrilia.services.RequestModel.ResumeSaveResultParam;
import com.ixrilia.services.RequestModel.UploadResultParam;
import com.ixrilia.services.RequestModel.UserInfoResultParam;
import com.ixrilia.services.RequesterBase;
import com.ixrilia.utils.MyApplication;
import com.ixrilia.utils.MyRequestCallBack;
import com.ixrilia.view.Forum;
import com.ixrilia.view.action.ActionCommitParam;
import com.ixrilia.view.action.ActionRequestParam;
import com.ixrilia.view.action.ActionResultParam;
import com.ixrilia.view.action.ActivityJoin;
import com.ixrilia.view.action.RankRequestParam;
import com.ixrilia.view.action.RankResultParam;

import java.io.File;
import java.util.Observer;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Every member is static, so no instance is ever needed. Each call takes its own Observer, which
 * is handed the outcome directly rather than registered anywhere.
 */
public class UserController
{
	/**
	 * 成员注册时的信息。
	 */
	private static RegisterParam registerParamUser; // 用户当前注册的信息
	
	/**
	 * Created once when the class loads. Every method reaches the server through its
	 * getRequesterManager(), so all requests share whatever that manager holds.
	 */
	private static NetRequester RequesterService = new NetRequester();
	
	/**
	 * 获得注册的信息
	 * 
	 * @return 注册信息，不存在时新建
	 */
	public static RegisterParam getRegisterParamUser()
	{
		// The field is private and assigned only here. The first call creates the object, and
		// every later call from any screen returns and mutates that same instance.
		if (registerParamUser == null)
		{
			registerParamUser = new RegisterParam();
		}
		
		return registerParamUser;
	}
	
	/**
	 * Picks the text to show. A null result, which callers pass when asEntity yields nothing, gets
	 * a fixed JSON-conversion message; otherwise the server's own error string from getErrorsStr
	 * is used.
	 */
	private static void reportError(RequestResult rr)
	{
		if (rr != null)
		{
			reportError(rr.getErrorsStr());
		}
		else
		{
			reportError("Json 数据转换错误！");
		}
	}
	
	private static void reportError(String err)
	{
		// The fixed unknown-error text is suppressed, so a result carrying only that string ends
		// with no toast at all. Every other message is shown long on the application context, so
		// it does not depend on any screen.
		if (!err.equals("未知错误"))
		{
			Toast.makeText(MyApplication.getContextObject(), err, Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Despite its name, it only logs registerParamUser's string form under the tag check and tests
	 * no field. Callers must still catch or declare the declared Exception.
	 */
	public static void checkRegisterRequiredInfoValid() throws Exception{
		
		Log.d("check", registerParamUser.toString());
		
	}
	
	/**
	 * Fetches the province list; param is forwarded unchanged to httpGetProvinceList. The observer
	 * receives the collection of GetResumeProvinceListParam entries, or null.
	 */
	public static void getProInfoProvinceList(GetResumeProvinceListParam param, final Observer observer){
		RequesterService.getRequesterManager().httpGetProvinceList(param, new MyRequestCallBack<String>(){
						
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				// This network-failure path is the same in every method here: stack trace to the
				// log, a long toast on the application context, then a null update to the
				// observer.
				observer.update(null, null);
			}
		
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				// super.onSuccess runs before parsing. asEntity and getUserTag, called unqualified
				// below, come from the MyRequestCallBack the anonymous class extends, since
				// UserController itself declares neither.
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				// A null return from asEntity takes the same branch as a false status, where
				// reportError shows the conversion message and the observer gets null.
				ResumeProvinceData r = asEntity(responseInfo.result, ResumeProvinceData.class);
				if (r != null && r.isStatus())
				{
					
					//返回结果
					System.out.println("size==="+r.getData().size());
					// The loop only logs each entry's name; it does not change the collection that
					// the observer receives next.
					for (GetResumeProvinceListParam t : r.getData()) {
						
						Log.e("cityName", t.getName());
						
					}
					// Hands over the collection itself, not r, so the observer never sees the
					// status or message.
					observer.update(null, r.getData());
					
				}
				else
				{
					// A null result or a false status is reported, and the observer receives null.
					reportError(r);
					observer.update(null, null);
				}
				
			}
			
		});
	}
	
	/**
	 * Fetches the city list for param through httpGetCityList and passes the collection of
	 * GetResumeCityListParam entries to the observer.
	 */
	public static void getProInfoCityListByParam(GetResumeCityListParam param ,final Observer observer){
		
		RequesterService.getRequesterManager().httpGetCityList(param, new MyRequestCallBack<String>(){
						
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
		
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				ResumeCityData r = asEntity(responseInfo.result, ResumeCityData.class);
				// Unlike the province version, neither a null result nor a false status notifies
				// the observer; both only go through reportError. The observer therefore hears
				// back only on success or on a network failure.
				if(r == null){
					reportError(r);
				}else if (r.isStatus())
				{	
					//返回结果
					System.out.println("size==="+r.getData().size());
					for (GetResumeCityListParam t : r.getData()) {
						Log.e("cityName", t.getName());
					}
					observer.update(null, r.getData());
					
				}
				else
				{
					reportError(r);
				}
				
			}
			
		});
		
	}
	
	
	/**
	 * 成员登陆.
	 * 
	 * @param ctx
	 *            用于提示信息的上下文
	 * @param loginParam
	 *            登陆参数
	 * @param observer
	 *            接收登陆结果
	 */
	public static void loginToMain(final Context ctx, LoginParam loginParam, final Observer observer)
	{
			RequesterService.getRequesterManager().login(loginParam, new MyRequestCallBack<String>()
			{
				
				@Override
				public void onFailure(HttpException e, String s)
				{
					e.printStackTrace();
					
					Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
					
					//观察者接收
					observer.update(null, null);
					
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					super.onSuccess(responseInfo);
					Log.i("posts", responseInfo.result);
					
					LoginResultParam r = asEntity(responseInfo.result, LoginResultParam.class);
					// Only a non-null result with a true status counts as a login. The casts
					// require getUserTag to hold the HttpUtils that sent the request and its
					// client to be a DefaultHttpClient, or a ClassCastException is thrown. That
					// client's cookie store is then kept in the static
					// RequesterBase.mValicodeCookie before the observer gets r. Every other case
					// ends with observer.update(null, null).
					if (r != null && r.isStatus())
					{
						
						// 保存登陆会话的 Cookie
						RequesterBase.mValicodeCookie = ((DefaultHttpClient) ((HttpUtils)getUserTag()).getHttpClient()).getCookieStore();
						
						//观察者接收
						observer.update(null, r);
						
					}
					else
					{
						// A non-empty server message takes precedence over reportError. For
						// example, status false with message "x" toasts "x" short on ctx. A null
						// r, or a message of "" or null, goes to reportError instead.
						if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
							// Server messages use the caller's context, while network errors use the
							// application context.
							Toast.makeText(ctx, r.getMessage(), Toast.LENGTH_SHORT).show();
							observer.update(null, null);
						}else{
							reportError(r); // 报告错误
							
							//观察者接收
							observer.update(null, null);
						}
						
					}
					
				}
				
			});
			
		
	}
	/**
	 * 不传递上下文参数
	 * @param loginParam
	 * @param observer
	 */
	public static void loginToMainUnContext(LoginParam loginParam, final Observer observer)
	{
			// Same login request, success test and cookie capture as loginToMain, for callers that
			// have no context to toast on.
			RequesterService.getRequesterManager().login(loginParam, new MyRequestCallBack<String>()
			{
				
				@Override
				public void onFailure(HttpException e, String s)
				{
					e.printStackTrace();
					
					Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
					
					//观察者接收
					observer.update(null, null);
					
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					// Unlike loginToMain, this handler does not call super.onSuccess before
					// logging and parsing the body.
					Log.i("posts", responseInfo.result);
					
					LoginResultParam r = asEntity(responseInfo.result, LoginResultParam.class);
					if (r != null && r.isStatus())
					{
						
						// 保存登陆会话的 Cookie
						RequesterBase.mValicodeCookie = ((DefaultHttpClient) ((HttpUtils)getUserTag()).getHttpClient()).getCookieStore();
						
						//观察者接收
						observer.update(null, r);
						
					}
					else
					{
						// With no context available, a non-empty server message is dropped and the
						// observer just gets null. Only a missing or empty message reaches
						// reportError's application-wide toast.
						if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
							observer.update(null, null);
						}else{
							reportError(r); // 报告错误
							
							//观察者接收
							observer.update(null, null);
						}
						
					}
					
				}
				
			});
	}
	
	
	/**
	 * 退出当前签名
	 * @param ctx
	 * @param exitsign
	 * @param observer
	 */
	public static void exitSign(final Context ctx ,ExitSignParam exitsign , final Observer observer){
		// Sends the sign-out request and leaves RequesterBase.mValicodeCookie untouched. The
		// observer gets the ExitSignResultParam on success and null in every other case, with the
		// server's message toasted on ctx when there is one.
		RequesterService.getRequesterManager().exitsign(exitsign, new MyRequestCallBack<String>(){
									
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				ExitSignResultParam r = asEntity(responseInfo.result, ExitSignResultParam.class);
				if (r != null && r.isStatus())
				{
					//观察者接收
					observer.update(null, r);
					
				}
				else
				{
					if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
						Toast.makeText(ctx, r.getMessage(), Toast.LENGTH_SHORT).show();
						observer.update(null, null);
					}else{
						reportError(r); // 报告错误
						//观察者接收
						observer.update(null, null);
					}
					
				}
				
			}
			
		});
	}
	
	/**
	 * 成员注册.
	 * 
	 * @param ctx
	 *            用于提示信息的上下文
	 * @param registereParam
	 *            注册参数
	 * @param observer
	 *            接收注册结果
	 */
	public static void registerd(final Context ctx,RegistereParam registereParam, final Observer observer)
	{
		// Posts the registration form. On success the server's message is toasted on ctx and the
		// observer receives the whole RequesterResultParam.
		RequesterService.getRequesterManager().register(registereParam, new MyRequestCallBack<String>()
		{
		
			
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				// This handler does not call super.onSuccess, unlike most handlers in this class.
				Log.i("resp", responseInfo.result);
				
				RequesterResultParam r = asEntity(responseInfo.result, RequesterResultParam.class);
					// In two cases the observer is not notified: a null result, and a false status
					// with an empty or missing message. Both only call reportError. A false status
					// with a message toasts it and passes null.
					if(r == null){
						reportError(r); // 报告错误
					}else if (r.isStatus())
					{
						Toast.makeText(ctx, r.getMessage(), Toast.LENGTH_SHORT).show();
						//观察者接收
						observer.update(null, r);
					}
					else
					{
						if(r.getMessage() != null && !r.getMessage().equals("")){
							Toast.makeText(ctx, r.getMessage(), Toast.LENGTH_SHORT).show();
							observer.update(null, null);
						}else{
							reportError(r); // 报告错误
						}

					}
					
				
			}
			
		});
	}
	
	public static void changepassword(final Context ctx,RegistereParam registereParam, final Observer observer)
	{
		// Same request type and branch layout as registerd, sent through the manager's
		// changepassword. Success toasts the message and passes r. The null-result and
		// empty-message failure branches leave the observer unnotified.
		RequesterService.getRequesterManager().changepassword(registereParam, new MyRequestCallBack<String>()
		{
		
			
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				Log.i("修改密码resp", responseInfo.result);
				
				RequesterResultParam r = asEntity(responseInfo.result, RequesterResultParam.class);
					if(r == null){
						reportError(r); // 报告错误
					}else if (r.isStatus())
					{
						Toast.makeText(ctx, r.getMessage(), Toast.LENGTH_SHORT).show();
						//观察者接收
						observer.update(null, r);
					}
					else
					{
						if(r.getMessage() != null && !r.getMessage().equals("")){
							Toast.makeText(ctx, r.getMessage(), Toast.LENGTH_SHORT).show();
							observer.update(null, null);
						}else{
							reportError(r); // 报告错误
						}

					}
					
				
			}
			
		});
	}
	
	
	/**
	 * Requests a verification code built from getValidataParam. It does not call super.onSuccess.
	 */
	public static void getvalidata(final Context ctx , GetValidataParam getValidataParam , final Observer observer){
		RequesterService.getRequesterManager().getvalidata(getValidataParam, new MyRequestCallBack<String>(){
						
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
		
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				Log.i("resp", responseInfo.result);
				
				GetValidataResultParam r = asEntity(responseInfo.result, GetValidataResultParam.class);
				// On success the session cookie store is captured into
				// RequesterBase.mValicodeCookie exactly as after login, with the same cast
				// requirements, before the observer gets r. Both failure branches pass null.
				if (r != null && r.isStatus())
				{
					RequesterBase.mValicodeCookie = ((DefaultHttpClient) ((HttpUtils)getUserTag()).getHttpClient()).getCookieStore();
					observer.update(null, r);
				}
				else
				{
					if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
						Toast.makeText(ctx, r.getMessage(), Toast.LENGTH_SHORT).show();
						observer.update(null, null);
					}else{
						reportError(r); // 报告错误
						observer.update(null, null);
					}
					
				}
				
			}
			
		});
	}
	
	/**
	 * 验证验证码
	 * @param ctx
	 * @param textValidataParam
	 * @param observer
	 */
	public static void testvalicode(final Context ctx , GetValidataParam textValidataParam , final Observer observer){
		// Checks the code in textValidataParam through testvalidata. Success again captures the
		// client's cookie store and passes the GetValidataResultParam.
		RequesterService.getRequesterManager().testvalidata(textValidataParam, new MyRequestCallBack<String>(){
						
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				Log.i("验证验证码resp", responseInfo.result);
				
				GetValidataResultParam r = asEntity(responseInfo.result, GetValidataResultParam.class);
					// Only success notifies the observer. A null result, a server message or an
					// empty message each end in a toast or reportError without any update call.
					if(r == null){
						reportError(r); // 报告错误
					}else if (r.isStatus())
					{
						RequesterBase.mValicodeCookie = ((DefaultHttpClient) ((HttpUtils)getUserTag()).getHttpClient()).getCookieStore();
						observer.update(null, r);
					}
					else
					{
						if(r.getMessage() != null && !r.getMessage().equals("")){
							Toast.makeText(ctx, r.getMessage(), Toast.LENGTH_SHORT).show();
						}else{
							reportError(r); // 报告错误
						}

					}
					
				
			}
			
		});
	}
	
	
	
	
	
	
	
	/**
	 * 获取公告信息
	 * @param param
	 * @param observer
	 */
	public static void getNotices(NoticeParam param , final Observer observer){
		// Announcements for param. On a null result or false status this method only reports the
		// error, so the observer is updated only on success or on a network failure.
		RequesterService.getRequesterManager().getNotices(param, new MyRequestCallBack<String>(){
						
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
		
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				NoticeResultParam r = asEntity(responseInfo.result, NoticeResultParam.class);
				if (r != null && r.isStatus())
				{
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
				}
				
			}
			
		});
	}
	
	/**
	 * 获取工资要求
	 * @param param
	 * @param observer
	 */
	public static void getSalary(ApplySalaryChoiceParame param , final Observer observer){
		// Salary options for param, requested through the manager's getSalar; the payload is
		// ApplySalaryChoiceResultParam's data. As in getNotices, a non-network failure leaves the
		// observer unnotified.
		RequesterService.getRequesterManager().getSalar(param, new MyRequestCallBack<String>(){
						
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
		
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				ApplySalaryChoiceResultParam r = asEntity(responseInfo.result, ApplySalaryChoiceResultParam.class);
				if (r != null && r.isStatus())
				{
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
				}
				
			}
			
		});
	}
	
	/**
	 * 工作类型要求
	 * @param param
	 * @param observer
	 */
	public static void getWorkType(ApplyWorkTypeParame param , final Observer observer){
		// Parameter-taking overload: it calls the manager's getWorkType(param, ...) and parses
		// ApplyWorkTypeChoiceResultParam, while getWorkType(Observer) below parses
		// ChoseListResultParam. As in getNotices, only success or a network failure reaches the
		// observer.
		RequesterService.getRequesterManager().getWorkType(param, new MyRequestCallBack<String>(){
						
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
		
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				ApplyWorkTypeChoiceResultParam r = asEntity(responseInfo.result, ApplyWorkTypeChoiceResultParam.class);
				if (r != null && r.isStatus())
				{
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
				}
				
			}
			
		});
	}
	
	
	
	
	
	/**
	 * 获取用户信息
	 * 
	 * @param observer
	 *            接收用户信息
	 */
	public static void getUserInfo(final Observer observer)
	{
		// Takes no request object. The observer gets UserInfoResultParam's data on success and
		// null in every other case.
		RequesterService.getRequesterManager().getUserInfo(new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				UserInfoResultParam r = asEntity(responseInfo.result, UserInfoResultParam.class);
				if (r != null && r.isStatus())
				{
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
					observer.update(null, null);
				}
				
			}
			
		});
	}
	
	/**
	 * 发布帖子
	 * 
	 * @param param
	 *            帖子信息
	 */
	public static void postSave(PostsParam param, final Observer observer)
	{
		RequesterService.getRequesterManager().postSave(param, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				RequestResult r = asEntity(responseInfo.result, RequestResult.class);
				if (r != null && r.isStatus())
				{
					observer.update(null, r);
				}
				else
				{
					// A false status with a non-empty message still passes r rather than null, so
					// the observer must check r.isStatus() itself. For example, status false with
					// message "x" gives update(null, r), while status false with message "" gives
					// reportError and update(null, null).
					if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
						observer.update(null, r);
					}else{
						reportError(r); // 报告错误
						observer.update(null, null);
					}
					
				}
				
			}
			
		});
	}
	
	
	
	/**
	 * 删除帖子
	 * 
	 * @param param
	 *            要删除的帖子
	 */
	public static void deletePost(final Context ctx , final Forum forum,PostsParam param, final Observer observer)
	{
		RequesterService.getRequesterManager().deletePost(param, new MyRequestCallBack<String>()
		{
			
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				RequestResult r = asEntity(responseInfo.result, RequestResult.class);
				// Success and a failure with a message both toast on ctx, but only success updates
				// the observer. The failure branches end after the toast or reportError.
				if (r != null && r.isStatus())
				{
					Toast.makeText(ctx, r.getMessage(), Toast.LENGTH_SHORT).show();
					
					observer.update(null, r);
				}
				else
				{
					if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
						Toast.makeText(ctx, r.getMessage(), Toast.LENGTH_SHORT).show();
					}else{
						reportError(r); // 报告错误
					}
					
				}
				
			}
			
		});
	}	
	
	/**
	 * 获取工作列表
	 * 
	 * @param param
	 *            查询参数
	 */
	public static void getJobList(JobRequestParam param, final Observer observer)
	{
		// Job search for param. The observer gets JobResultParam's data on success and null
		// otherwise.
		RequesterService.getRequesterManager().jobList(param, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				JobResultParam r = asEntity(responseInfo.result, JobResultParam.class);
				if (r != null && r.isStatus())
				{
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
					observer.update(null, null);
				}
				
			}
			
		});
	}
	
	/**
	 * 获取广告信息
	 * 
	 * @param param
	 *            查询参数
	 */
	public static void getAdList(AdRequestParam param, final Observer observer)
	{
		// Sent through the manager's getad; it follows the same data-or-null contract as
		// getJobList.
		RequesterService.getRequesterManager().getad(param, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				AdResultParam r = asEntity(responseInfo.result, AdResultParam.class);
				if (r != null && r.isStatus())
				{
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
					observer.update(null, null);
				}
				
			}
			
		});
	}
	
	
	
	
	
	
	
	
	/**
	 * 获取帖子列表
	 * 
	 * @param param
	 *            查询参数
	 */
	public static void postList(final Context friendctx,PostsParam param,final Observer observer)
	{
		// Post list for param. Only PostsResultParam's data or null reaches the observer.
		RequesterService.getRequesterManager().postList(param, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				PostsResultParam r = asEntity(responseInfo.result, PostsResultParam.class);
				if (r != null && r.isStatus())
				{
					
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
					observer.update(null, null);
					
				}
				
			}
			
		});
	}
	
	


	/**
	 * 我的帖子列表
	 * 
	 * @param param
	 *            查询参数
	 */
	public static void myPostsList(PostsParam param, final Observer observer)
	{
		// Same parsing and contract as postList, but the request goes through getMyList.
		RequesterService.getRequesterManager().getMyList(param, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				PostsResultParam r = asEntity(responseInfo.result, PostsResultParam.class);
				if (r != null && r.isStatus())
				{
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
					observer.update(null, null);
				}
				
			}
			
		});
	}
	
	
	/**
	 * 我的回复获取
	 * 
	 * @param param
	 *            查询参数
	 */
	public static void myPostReply(PostsParam param, final Observer observer)
	{
		// Goes through getPostReply and parses ReplyResultParam; the observer gets the data or
		// null.
		RequesterService.getRequesterManager().getPostReply(param, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				ReplyResultParam r = asEntity(responseInfo.result, ReplyResultParam.class);
				if (r != null && r.isStatus())
				{
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
					observer.update(null, null);
				}
				
			}
			
		});
	}
	
	
	
	
	
	
	/**
	 * 获取简历信息
	 * 
	 * @param observer
	 *            接收简历信息
	 */
	public static void resumeDetail(final Observer observer)
	{
		// Takes no request object; what is fetched is up to the manager's getResume.
		RequesterService.getRequesterManager().getResume(new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				ResumeResultParam r = asEntity(responseInfo.result, ResumeResultParam.class);
				// A non-empty server message is shown as a toast; the status check below then notifies
				// the observer once, with the data or with null.
				if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
					Toast.makeText(MyApplication.getContextObject(), r.getMessage(), Toast.LENGTH_SHORT).show();
				}
				if (r != null && r.isStatus())
				{
					// Passes only the data payload, while saveResume passes the whole result
					// object.
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
					observer.update(null, null);
				}
				
			}
			
		});
	}
	
	/**
	 * 保存简历信息
	 * 
	 * @param resume 包含保存的信息
	 */
	public static void saveResume(Resume resume, final Observer observer)
	{
		RequesterService.getRequesterManager().saveResume(resume, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				ResumeSaveResultParam r = asEntity(responseInfo.result, ResumeSaveResultParam.class);
				// As in resumeDetail, a message is only shown; the observer is notified once below.
				if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
					Toast.makeText(MyApplication.getContextObject(), r.getMessage(), Toast.LENGTH_SHORT).show();
				}
				if (r != null && r.isStatus())
				{
					// The whole ResumeSaveResultParam is passed, so the observer can read its
					// status and message as well.
					observer.update(null, r);
				}
				else
				{
					reportError(r); // 报告错误
					observer.update(null, null);
				}
				
			}
			
		});
	}
	
	/**
	 * 保存个人信息
	 * 
	 * @param userInfo 包含保存的信息
	 */
	public static void saveUserInfo(UserInfo userInfo, final Observer observer)
	{
		RequesterService.getRequesterManager().saveUserInfo(userInfo, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				RequestResult r = asEntity(responseInfo.result, RequestResult.class);
				// As in resumeDetail, a message is only shown; the observer is notified once below.
				if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
					Toast.makeText(MyApplication.getContextObject(), r.getMessage(), Toast.LENGTH_SHORT).show();
				}
				if (r != null && r.isStatus())
				{
					// Parsed as the generic RequestResult; the observer receives that object on
					// success.
					observer.update(null, r);
				}
				else
				{
					reportError(r); // 报告错误
					observer.update(null, null);
				}
				
			}
			
		});
	}
	
	/**
	 * 工作经验
	 * 
	 * @param observer
	 *            接收选项列表
	 */
	public static void getExp(final Observer observer)
	{
		RequesterService.getRequesterManager().getExp(new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				ChoseListResultParam r = asEntity(responseInfo.result, ChoseListResultParam.class);
				// As in resumeDetail, a message is only shown; the observer is notified once below.
				if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
					Toast.makeText(MyApplication.getContextObject(), r.getMessage(), Toast.LENGTH_SHORT).show();
				}
				if (r != null && r.isStatus())
				{
					// Prints the option count to standard output before the list is passed on.
					System.out.println(r.getData().size());
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
					observer.update(null, null);
				}
				
			}
			
		});
	}
	
	
	
	
	/**
	 * 工作类别
	 * 
	 * @param observer
	 *            接收选项列表
	 */
	public static void getWorkType(final Observer observer)
	{
		// No-argument overload of the work-type request. The reply is parsed as
		// ChoseListResultParam, and its data goes to the observer.
		RequesterService.getRequesterManager().getWorkType(new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				ChoseListResultParam r = asEntity(responseInfo.result, ChoseListResultParam.class);
				// As in resumeDetail, a message is only shown; the observer is notified once below.
				if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
					Toast.makeText(MyApplication.getContextObject(), r.getMessage(), Toast.LENGTH_SHORT).show();
				}
				if (r != null && r.isStatus())
				{
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
					observer.update(null, null);
				}
				
			}
			
		});
	}
	
	
	/**
	 * 工作期望薪金
	 * 
	 * @param observer
	 *            接收选项列表
	 */
	public static void getSalary(final Observer observer)
	{
		// Unlike getSalary(param, observer), which calls getSalar, this overload calls the
		// manager's getSalary and parses ChoseListResultParam.
		RequesterService.getRequesterManager().getSalary(new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				ChoseListResultParam r = asEntity(responseInfo.result, ChoseListResultParam.class);
				// As in resumeDetail, a message is only shown; the observer is notified once below.
				if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
					Toast.makeText(MyApplication.getContextObject(), r.getMessage(), Toast.LENGTH_SHORT).show();
				}
				if (r != null && r.isStatus())
				{
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
					observer.update(null, null);
				}
				
			}
			
		});
	}
	
	
	/**
	 * 按类型获取选项列表的公用接口
	 * 
	 * @param observer
	 *            接收选项列表
	 * @param type
	 *            选项类型
	 */
	public static void getChoseTypeValue(final Observer observer ,int type)
	{
		// type is passed to getChoseValue after the callback, and what each value selects is
		// decided there. The reply is parsed as ChoseListResultParam, like the other option lists.
		RequesterService.getRequesterManager().getChoseValue(new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				ChoseListResultParam r = asEntity(responseInfo.result, ChoseListResultParam.class);
				// As in resumeDetail, a message is only shown; the observer is notified once below.
				if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
					Toast.makeText(MyApplication.getContextObject(), r.getMessage(), Toast.LENGTH_SHORT).show();
				}
				if (r != null && r.isStatus())
				{
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
					observer.update(null, null);
				}
				
			}
			
		},type);
	}
	
	
	
	/**
	 * 上传图片
	 * 
	 * @param uFile
	 *            要上传的文件
	 */
	public static void uploadImage(File uFile, final Observer observer)
	{
		// Uploads uFile. On success the observer gets UploadResultParam's data, not r.
		RequesterService.getRequesterManager().uploadImage(uFile, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				UploadResultParam r = asEntity(responseInfo.result, UploadResultParam.class);
				// As in resumeDetail, a message is only shown; the observer is notified once below.
				if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
					Toast.makeText(MyApplication.getContextObject(), r.getMessage(), Toast.LENGTH_SHORT).show();
				}
				if (r != null && r.isStatus())
				{
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
					observer.update(null, null);
				}
				
			}
			
		});
	}
	
	/**
	 * 上传文件
	 * 
	 * @param uFile
	 *            要上传的文件
	 */
	public static void UploadFile(File uFile, final Observer observer)
	{
		// Same flow as uploadImage, but the request goes through uploadFile.
		RequesterService.getRequesterManager().uploadFile(uFile, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				UploadResultParam r = asEntity(responseInfo.result, UploadResultParam.class);
				// As in resumeDetail, a message is only shown; the observer is notified once below.
				if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
					Toast.makeText(MyApplication.getContextObject(), r.getMessage(), Toast.LENGTH_SHORT).show();
				}
				if (r != null && r.isStatus())
				{
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
					observer.update(null, null);
				}
				
			}
			
		});
	}
	
	
	
	
	/**
	 * 上传头像
	 * 
	 * @param uFile
	 *            头像文件
	 * @param userId
	 *            用户 id
	 */
	public static void uploadHead(File uFile ,Integer userId, final Observer observer)
	{
		// uFile and userId are forwarded together to the manager's uploadHead.
		RequesterService.getRequesterManager().uploadHead(uFile ,userId, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				RequestResult r = asEntity(responseInfo.result, RequestResult.class);
				// As in resumeDetail, a message is only shown; the observer is notified once below.
				if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
					Toast.makeText(MyApplication.getContextObject(), r.getMessage(), Toast.LENGTH_SHORT).show();
				}
				if (r != null && r.isStatus())
				{
					// Passes r.isStatus(), which is true in this branch, so the observer receives
					// Boolean.TRUE through autoboxing rather than the result object. Every other
					// case passes null.
					observer.update(null, r.isStatus());
				}
				else
				{
					reportError(r); // 报告错误
					observer.update(null, null);
				}
				
			}
			
		});
	}
	
	
	
	/**
	 * 获取我的头像
	 * 
	 * @param param
	 *            用户信息
	 */
	public static void getuserhead(Context mcontext, LoginParam param ,final Observer observer)
	{
		// Requests through the manager's getuserhrad. Success passes HeadResult's data; a null
		// result or false status only calls reportError without updating the observer.
		RequesterService.getRequesterManager().getuserhrad(param, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				
				HeadResult r = asEntity(responseInfo.result, HeadResult.class);
				if (r != null && r.isStatus())
				{
					observer.update(null, r.getData());
				}
				else
				{
					reportError(r); // 报告错误
				}
				
			}
			
		});
	}
	
	/**
	 * 根据搜索请求获取活动列表
	 * 
	 * @param param
	 *            搜索请求
	 */
	public static void getActionList(ActionRequestParam param ,final Observer observer)
	{
		RequesterService.getRequesterManager().postActionList(param, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				ActionResultParam r = asEntity(responseInfo.result, ActionResultParam.class);
				// A null result is only logged, with r appended as the text null, and the observer
				// is not updated then. A non-null result with a false status is reported and
				// passes null.
				if(r != null){
					if (r.isStatus())
					{
						// The list sits one level deeper than in other replies, so r.getData()
						// must be non-null to reach getActivityData().
						observer.update(null, r.getData().getActivityData());
					}
					else
					{
						reportError(r); // 报告错误
						observer.update(null, null);
					}
				}else{
					Log.i("UserController", "活动列表为空"+r);
				}
				
				
			}
			
		});
	}
	
	
	
	/**
	 * 获取我的活动列表
	 * 
	 * @param userID
	 *            用户 id
	 * @param param
	 *            搜索请求
	 */
	public static void getMyActionList(int userID, ActionRequestParam param ,final Observer observer)
	{
		// userID is sent separately from param to postMyActionList. Parsing and branches match
		// getActionList, including the unnotified null-result case.
		RequesterService.getRequesterManager().postMyActionList(userID ,param, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				ActionResultParam r = asEntity(responseInfo.result, ActionResultParam.class);
				if(r != null){
					if (r.isStatus()){
						observer.update(null, r.getData().getActivityData());
					}else{
						reportError(r); // 报告错误
						observer.update(null, null);
					}
				}else{
					Log.i("UserController", "活动列表为空"+r);
				}
			}
		});
	}
	
	/**
	 * 获取当前活动排名
	 * 
	 * @param id
	 *            活动 id
	 * @param param
	 *            排名请求
	 */
	public static void getActionRank(Integer id, RankRequestParam param ,final Observer observer)
	{
		// Sends the activity id and param to postActionRank and parses RankResultParam. The
		// activity data is passed to the observer first and then logged.
		RequesterService.getRequesterManager().postActionRank(id, param, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				RankResultParam r = asEntity(responseInfo.result, RankResultParam.class);
				if(r != null){
					if (r.isStatus()){
						observer.update(null, r.getData().getActivityData());
						Log.i("UserController", "活动列表数据"+r.getData().getActivityData());
					}else{
						reportError(r); // 报告错误
						observer.update(null, null);
					}
				}else{
					Log.i("UserController", "活动列表为空"+r);
				}
				
				
			}
			
		});
	}

	
	/**
	 * 报名参加活动
	 * 
	 * @param param
	 *            报名信息
	 */
	public static void postParticipate(ActionCommitParam param ,final Observer observer)
	{
		RequesterService.getRequesterManager().postParticipate(param, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				RequestResult r = asEntity(responseInfo.result, RequestResult.class);
				// Logs the raw status through getStatus, logging null when r is null.
				Log.e("Result","result code:" + (r != null ? r.getStatus() : null));
				if (r != null && r.isStatus())
				{
					observer.update(null, r);
				}
				else
				{
					// As in postSave, a failed status with a message still passes r, so the
					// observer tells success apart by r.isStatus().
					if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
						observer.update(null, r);
					}else{
						reportError(r); // 报告错误
						observer.update(null, null);
					}
					
				}
				
			}
			
		});
	}
	
	/**
	 * 投票
	 * 
	 * @param param
	 *            投票信息
	 */
	public static void postVoteNum(ActivityJoin param ,final Observer observer)
	{
		// Sends the vote in param through postVote. The result has the same three outcomes as
		// postParticipate: r on success or on a failure with a message, and null otherwise.
		RequesterService.getRequesterManager().postVote(param, new MyRequestCallBack<String>()
		{
		
			@Override
			public void onFailure(HttpException e, String s)
			{
				e.printStackTrace();
				Toast.makeText(MyApplication.getContextObject(), "网络连接错误，请检查手机网络", Toast.LENGTH_LONG).show();
				observer.update(null, null);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				Log.i("resp", responseInfo.result);
				RequestResult r = asEntity(responseInfo.result, RequestResult.class);
				if (r != null && r.isStatus())
				{
					observer.update(null, r);
				}
				else
				{
					if(r != null && r.getMessage() != null && !r.getMessage().equals("")){
						observer.update(null, r);
					}else{
						reportError(r); // 报告错误
						observer.update(null, null);
					}
					
				}
				
			}
			
		});
	}
}
