package com.ixrilia.view.action;

import com.ixrilia.services.RequestModel.RequestResult;

import java.util.List;

/**
 * 请求榜单信息回应数据
 * 
 */
public class RankResultParam extends RequestResult {
	
	ActivityJoinDate data;

	public class ActivityJoinDate {
		public List<ActivityJoin> ActivityJoin;

		public List<ActivityJoin> getActivityData() {
			return ActivityJoin;
		}

		public void setActivityData(List<ActivityJoin> activityData) {
			ActivityJoin = activityData;
		}
		
	}

	public ActivityJoinDate getData() {
		return data;
	}

	public void setData(ActivityJoinDate data) {
		this.data = data;
	}
}
