/*
 * Response shape for an activity list: the RequestResult status fields plus a data object whose
 * list field is named Activities and is read and written through the activityData accessors.
 */
package com.ixrilia.view.action;

import com.ixrilia.services.RequestModel.RequestResult;

import java.util.List;

public class ActionResultParam extends RequestResult {

	ActivitiesData data;
	
	public ActivitiesData getData() {
		return data;
	}

	public void setData(ActivitiesData data) {
		this.data = data;
	}

	public class ActivitiesData{
		public List<Activities> Activities;

		public List<Activities> getActivityData() {
			return Activities;
		}

		public void setActivityData(List<Activities> activityData) {
			this.Activities = activityData;
		}
	}
}
