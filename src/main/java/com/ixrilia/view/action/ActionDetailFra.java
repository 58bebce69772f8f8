package com.ixrilia.view.action;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrilia.R;
import com.ixrilia.share.ShareData;
import com.ixrilia.share.ShareWindow;
import com.ixrilia.utils.ProgressWebView;
import com.ixrilia.view.webview.MyWebView;

/**
 * Detail tab of ActionDetailsAct: the activity's page ("detail_info") and, while it recruits and the
 * user has not joined, a join button that opens ActionParticipateAct through the host (request 0).
 * The share button belongs to the host's layout, as the list tab's search button does.
 */
public class ActionDetailFra extends Fragment {
    private Activities activities;
    private ProgressWebView webView;
    private View joinButton;

    /**
     * The host sends isEntered here after a join: the button goes and the page reloads.
     */
    public Handler enteredHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activities != null) {
                activities.setIs_join(1);
            }
            if (webView != null) {
                joinButton.setVisibility(View.GONE);
                webView.reload();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action_detail, container, false);
        webView = (ProgressWebView) view.findViewById(R.id.action_fra_webview);
        joinButton = view.findViewById(R.id.action_fra_join);
        if (getArguments() != null) {
            activities = (Activities) getArguments().getSerializable("detail_info");
        }
        if (activities == null) {
            return view;
        }
        if (activities.getDetailUrl() != null) {
            MyWebView.loadWithSession(webView, activities.getDetailUrl());
        }
        if (Integer.valueOf(0).equals(activities.getIs_join()) && Integer.valueOf(1).equals(activities.getStatus())) {
            joinButton.setVisibility(View.VISIBLE);
        }
        getActivity().findViewById(R.id.action_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareData shareData = new ShareData();
                shareData.setTitle(activities.getName());
                shareData.setText(String.format(getResources().getString(R.string.share_activity_text), activities.getName()));
                shareData.setUrl(activities.getDetailUrl());
                shareData.setImg(getResources().getString(R.string.share_img));
                ShareWindow share = new ShareWindow(getActivity(), getActivity(), shareData);
                share.showAsDropDown(getActivity().findViewById(R.id.top_lin));
            }
        });
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActionParticipateAct.class);
                intent.putExtra("action_par", activities);
                // Started from the host so that its onActivityResult gets request code 0.
                getActivity().startActivityForResult(intent, 0);
            }
        });
        return view;
    }
}
