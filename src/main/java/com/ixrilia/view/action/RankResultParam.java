/*
 * Response model for ranking requests: the inherited result plus data, whose ActivityJoinData
 * holds the list of ActivityJoin entries.
 */
package com.ixrilia.view.action;

import com.ixrilia.services.RequestModel.RequestResult;

import java.util.List;

/**
 * 请求榜单信息回应数据
 * 
 */
public class RankResultParam extends RequestResult {
	
	ActivityJoinData data;

	public class ActivityJoinData {
		public List<ActivityJoin> ActivityJoin;

		/**
		 * Reads and writes the list stored in the field named ActivityJoin.
		 */
		public List<ActivityJoin> getActivityData() {
			return ActivityJoin;
		}

		public void setActivityData(List<ActivityJoin> activityData) {
			ActivityJoin = activityData;
		}
		
	}

	public ActivityJoinData getData() {
		return data;
	}

	public void setData(ActivityJoinData data) {
		this.data = data;
	}
}
