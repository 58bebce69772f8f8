/*
 * Shows a pull-to-refresh list of jobs requested with the commission filter set, and opens a job's
 * detail screen on tap. getDatasForResult prepares the page request, UserController.getJobList
 * answers through an Observer that turns each Job into a HashMap row in workList, and myHandler
 * then redraws the adapter and ends the pull animation. The static isRequest flag blocks a second
 * request until the callback clears it. The adapter keeps a Job on each row view's tag, and the
 * item click listener reads it back to pass to JobDetail.
 */
package com.ixrilia.view.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.model.Job;
import com.ixrilia.model.JobRequestParam;
import com.ixrilia.utils.StringUtils;
import com.ixrilia.view.JobDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CommJobAct extends Activity {

	private PullToRefreshListView mListView;
	private LinearLayout backLayout;//返回按钮
	private LinearLayout progressLin;//等待圈
	private SimpleAdapter workAdapter;
	
	/**
	 * Static, so this one in-flight flag is shared by every instance of this activity; it is set
	 * before each request and cleared first thing in the response callback.
	 */
	public static boolean isRequest=false;
	private Context mContext=this;
	//数据列表
	 List<HashMap<String, Object>> workList=new ArrayList<HashMap<String,Object>>();
	/**
	 * Reused for every request; getDatasForResult sets isComm and the page offset on it before
	 * each call.
	 */
	private JobRequestParam param=new JobRequestParam();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_commjob);
		initView();
	}
	private void initView(){
		//获取控件
		backLayout=(LinearLayout) findViewById(R.id.commjob_back);
		mListView=(PullToRefreshListView) findViewById(R.id.commjob_listview);
		progressLin=(LinearLayout) findViewById(R.id.comm_progress_lin);
		//设置上拉下拉事件
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			//头部下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				// Pull-down restarts from offset 0 and clears the rows already shown.
				getDatasForResult(true);
	
			}
			//尾部加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up appends the next page after the rows already loaded.
				getDatasForResult(false);
			
			}
		});
		//列表监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, 
					View view, int position, long id) {
	
	                //跳转到工作详情，传递Job。
	                Intent intent	=	new Intent(mContext,JobDetail.class);
	                // The tag is the Job that getView built for this row, carrying only the fields
	                // copied there (name, logo, detail url, ids, company name and commission
	                // flag).
	                Job job = (Job) view.getTag();
					Bundle bundle = new Bundle();
					bundle.putSerializable("job", job);
					intent.putExtras(bundle);
					startActivity(intent);

			}
		});
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The adapter must exist before the first load, because a refresh calls
		// workAdapter.notifyDataSetChanged.
		initWorkList();//初始化列表
		getDatasForResult(true);//加载数据
	}
	/**
	 * SimpleAdapter fills the four text fields from the row map keys; the getView override adds
	 * the images, the visibility rules and the Job tag.
	 */
	private void initWorkList() {
		
		//绑定数据表和适配器
		 workAdapter=new SimpleAdapter(mContext,workList, R.layout.comm_job,
				new String[]{"jobName","commission","salary","company_name"}, 
		 		new int[]{R.id.job_name,R.id.job_commission,R.id.job_salary,R.id.company_name}){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
						
						//系统适配的view
						HashMap<String, Object> itemValue=(HashMap<String, Object>) getItem(position);
						View view=super.getView(position, convertView, parent);

						Job job=null;
						
						ImageView workImg=(ImageView) view.findViewById(R.id.job_logo);
						ImageView isCommImg=(ImageView) view.findViewById(R.id.is_comm_img);
						TextView commText=(TextView) view.findViewById(R.id.job_commission); 
						// Recycled rows already carry a Job, so it is reused and every field below
						// is overwritten, leaving nothing from the row it showed before.
						if(view.getTag()==null){//若当前view之前没被设置tag，则在此处生成tag
							job=new Job();
						}else{//若item设置了tag，则将tag取出复用
							job=(Job) view.getTag();
						}
						//每次都按当前行的值设置
							job.setJobName(String.valueOf(itemValue
									.get("jobName")));
							job.setLogo((String)itemValue.get("logo"));
							job.setDetailUrl((String) itemValue.get("detailUrl"));
							job.setId((Integer) itemValue.get("id"));
							job.setIsComm((Boolean) itemValue.get("isComm"));
							//设置公司名称
							job.setCompany_id((Integer)itemValue.get("company_id"));
							job.setCompany_name(String.valueOf(itemValue.get("company_name")));
						
						ImageView workJian = (ImageView) view.findViewById(R.id.is_jian);
						Integer jobType = (Integer) itemValue.get("jobType");
						// Only jobType 2 shows the is_jian marker; null or any other value hides
						// it, which also resets recycled rows.
						if(jobType != null && jobType == 2){
							workJian.setVisibility(View.VISIBLE);
						}else{
							workJian.setVisibility(View.GONE);
						}
						//如果job有佣金
						if(job.getIsComm()!=null && job.getIsComm()){
							// A null isComm counts as no commission, so both the badge and the
							// commission text are hidden in that case.
							isCommImg.setVisibility(View.VISIBLE);
							commText.setVisibility(View.VISIBLE);
						}else{
							isCommImg.setVisibility(View.GONE);
							commText.setVisibility(View.GONE);
						}
						if(!StringUtils.isBlank(job.getLogo())){
							Picasso.with(mContext).load(job.getLogo()).into(workImg);
						}else{//没有logo时不留复用行的旧图
							// Cancelling first stops an earlier Picasso load for this recycled
							// ImageView from filling it in after it is cleared.
							Picasso.with(mContext).cancelRequest(workImg);
							workImg.setImageDrawable(null);
						}
						//将对应的值绑定到view的tag上
						view.setTag(job);
						return view;
					}
		};
		//为listview绑定数据和适配器
		mListView.setAdapter(workAdapter);

	}
	
	/**
	 * 获取服务器数据
	 * @param isRefresh
	 */
	private void getDatasForResult(boolean isRefresh) {
		// While a request is pending, pulls return at once; the pull animation for that gesture
		// ends when the pending response reaches myHandler.
		if(isRequest){
			Log.w("这里直接停止了","这里直接停止了");
			return;
		}else{
		param.isComm = 1;
		if(!isRefresh){//加载更多
			int pageOffset=0;
			// Example: with 20 rows loaded the next page is requested at offset 20; with an empty
			// list it stays 0.
			if(workList!=null&&workList.size()>0){  //偏移量为原来List的大小
				pageOffset+=workList.size();
			}
			param.setPageOffset(pageOffset);
		}else {//刷新(清空数据列表)
			param.setPageOffset(0); //刷新偏移为0
			// Rows are dropped and the adapter notified at once, so the list shows empty while the
			// first page loads.
			workList.clear();	
			workAdapter.notifyDataSetChanged();
		}
		
		// Set just before the call so that a pull made while waiting is stopped by the check
		// above.
		isRequest=true;
		param.isComm=1;
		UserController.getJobList(param,
				new Observer() {

					@Override
					public void update(Observable observable, Object data) {
						// Cleared before the data is inspected, so a null or empty reply still
						// lets the next pull go through.
						isRequest=false;
						// 判断返回的数据
						if (data == null) {
							// Null and an empty list are both reported as no more data, and
							// workList keeps its existing rows.
							Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
						} else {
							List<Job> result = (List<Job>) data;
							if(result.size()==0){
								Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
							}
							else
							{
								System.out.println(result.size());	
								
								// Each Job becomes a map with the keys the adapter and getView
								// read, appended after the existing rows in the order of the
								// result list.
								for(Job pp : result){
									
									//将Job转换成HashMap,以便在screen中显示
									HashMap<String, Object> map=new HashMap<String, Object>();
									
									map.put("id", pp.getId());
									map.put("work_type", pp.getWork_type());
									map.put("salary", pp.getSalary());
									map.put("company_name", pp.getCompany_name());
									map.put("logo", pp.getLogo());
									map.put("istop", pp.getIstop());
									map.put("address", pp.getAddress());
									map.put("jobName", pp.getJobName());
									map.put("experience", pp.getExperience());
									//添加佣金
									map.put("isComm", pp.getIsComm());
									map.put("commission", pp.getCommission());
									map.put("detailUrl", pp.getDetailUrl());
									map.put("company_id", pp.getCompany_id());
									map.put("jobType", pp.getJobType());
									map.put("posts_time", pp.getPosts_time());
									Log.e("jobList", pp.getJobName()+"|"+pp.getJobType());
									if(pp.getIstop()!=null&&pp.getIstop()){
										workList.add(map);
									}else{
										workList.add(map);
									}							
								}
							}
							
						}
						// A message is sent in every case, including no data, so the pull
						// animation and the progress view are always dismissed.
						Message msg=new Message();
						if(!isRefresh){
							msg.what=0;
						}else{
							msg.what=1;
						}
						myHandler.sendMessage(msg);
					}
				});
	}
		
	}

	/**
	 * 加入更新UI的myHandler
	 */
	Handler myHandler = new Handler() {
		// 重写消息处理函数
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both values, 0 for load more and 1 for refresh, redraw the list the same way.
			switch (msg.what) {
			
			case 0://刷新列表
			case 1:
				workAdapter.notifyDataSetChanged();
				Log.e("刷新列表","");
				break;
			default:
				break;
			}

			// Runs for every message, so the pull header or footer and the spinner close even when
			// no rows were added.
			mListView.onRefreshComplete();
			progressLin.setVisibility(View.GONE);
		}
	};
}
