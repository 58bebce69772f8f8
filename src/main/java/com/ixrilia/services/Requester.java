/*
 * Declares the server operations the app calls: nearly all take a parameter object plus an xUtils
 * RequestCallBack, so results arrive through the callback rather than as return values. uploadFile
 * instead returns a String directly, and a setter and getter expose a Requester through the
 * interface itself.
 */
package com.ixrilia.services;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixrilia.model.ApplyForParam;
import com.ixrilia.model.ApplySalaryChoiceParame;
import com.ixrilia.model.ApplyWorkTypeParame;
import com.ixrilia.model.JobRequestParam;
import com.ixrilia.model.LoginParam;
import com.ixrilia.model.NoticeParam;
import com.ixrilia.model.PostsParam;
import com.ixrilia.model.Resume;
import com.ixrilia.model.UserInfo;
import com.ixrilia.view.action.ActionCommitParam;
import com.ixrilia.view.action.ActionRequestParam;
import com.ixrilia.view.action.ActivityJoin;
import com.ixrilia.view.action.RankRequestParam;

import java.io.File;

public interface Requester {
    void login(LoginParam log, RequestCallBack rcb);

    void saveResume(Resume resume, RequestCallBack rcb);

    void getResume(RequestCallBack rcb);

    void getNotices(NoticeParam notice, RequestCallBack rcb);

    void getSalar(ApplySalaryChoiceParame salaryParam, RequestCallBack rcb);

    void getWorkType(ApplyWorkTypeParame workTypeParam, RequestCallBack rcb);

    void getWorkType(RequestCallBack rcb);

    void jobList(JobRequestParam jobParam, RequestCallBack rcb);

    /**
     * Receives the target Repository alongside the callback, as getMajor does.
     */
    void getCollege(Repository collegeRepo, RequestCallBack rcb);

    void getMajor(Repository majorRepo, RequestCallBack rcb);

    void getUserInfo(RequestCallBack rcb);

    void saveUserInfo(UserInfo userinfo, RequestCallBack rcb);

    void postSave(PostsParam postParam, RequestCallBack rcb);

    void postList(PostsParam postParam, RequestCallBack rcb);

    void getPostReply(PostsParam postParam, RequestCallBack rcb);

    void getMyList(PostsParam postParam, RequestCallBack rcb);

    void applyList2(ApplyForParam applyForParam, RequestCallBack rcb);

    void getExp(RequestCallBack rcb);

    /**
     * Only operation that returns its result instead of using a callback, so the call lasts until
     * that String is produced.
     */
    String uploadFile(File f);

    /**
     * Declared on the interface, so every implementation must carry a settable Requester.
     */
    public void setRequester(Requester r);

    public Requester getRequester();

    void postActionList(ActionRequestParam actionParam, RequestCallBack rcb);

    /**
     * The int id stays outside the parameter object; RequesterBase's my-activity URL ends in a
     * user_id query parameter awaiting a value.
     */
    void postMyActionList(int id, ActionRequestParam param, RequestCallBack rcb);

    void postParticipate(ActionCommitParam param, RequestCallBack rcb);

    /**
     * Takes a boxed Integer id, unlike postMyActionList, so a null argument compiles.
     */
    void postActionRank(Integer id, RankRequestParam param, RequestCallBack rcb);

    void postVote(ActivityJoin param, RequestCallBack rcb);
}
