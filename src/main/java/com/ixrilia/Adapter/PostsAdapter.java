/*
 * Backs a feed list with PostsParam entries, filling one friends_list row per post. Each row shows
 * the author, title, content, time, counts, level name and level icon, plus a border chosen by
 * sex. It also loads the avatar and an optional preview image through Picasso and sets a praise
 * icon from a flag. The row is tagged with its post so a click listener can recover it.
 */
package com.ixrilia.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixrilia.R;
import com.ixrilia.model.PostsParam;
import com.ixrilia.utils.DataUtils;

import java.util.List;

public class PostsAdapter extends BaseAdapter {
    private List<PostsParam> postsList;
    Context context;

    public PostsAdapter(Context context, List<PostsParam> postsList) {
        this.postsList = postsList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return postsList == null ? 0 : postsList.size();
    }

    @Override
    public Object getItem(int position) {
        return postsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused. Every image and
        // text field is therefore set on each call rather than reset from an old row.
        convertView= LayoutInflater.from(context).inflate(R.layout.friends_list, null);
        ImageView head= (ImageView) convertView.findViewById(R.id.posts_head);
        ImageView cententImg= (ImageView) convertView.findViewById(R.id.posts_centent_img);
        ImageView isPraiseImg= (ImageView) convertView.findViewById(R.id.posts_isPraise);
        ImageView levelImg= (ImageView) convertView.findViewById(R.id.level_img);
        ImageView headBorder= (ImageView) convertView.findViewById(R.id.friends_list_head_border);

        TextView postsCreater= (TextView) convertView.findViewById(R.id.posts_creater);
        TextView postsTitle= (TextView) convertView.findViewById(R.id.posts_title);
        TextView postsContent= (TextView) convertView.findViewById(R.id.posts_content);
        TextView postsCreate_time= (TextView) convertView.findViewById(R.id.posts_create_time);
        TextView postsUpCnt= (TextView) convertView.findViewById(R.id.posts_upCnt);
        TextView postsDownCnt= (TextView) convertView.findViewById(R.id.posts_downCnt);
        TextView postsReplyCnt= (TextView) convertView.findViewById(R.id.posts_replyCnt);
        TextView postsLevelName= (TextView) convertView.findViewById(R.id.posts_level_name);
        PostsParam post= postsList.get(position);
        postsCreater.setText(post.getCreater());
        postsContent.setText(post.getContent());
        postsTitle.setText(post.getTitle());
        postsCreate_time.setText(post.getCreate_time());
        postsUpCnt.setText(String.valueOf(post.getUpCnt()));
        postsDownCnt.setText(String.valueOf(post.getDownCnt()));

        // String.valueOf turns a null level name into the text "null" rather than throwing.
        postsLevelName.setText(String.valueOf(post.getLevel_name()));
        postsReplyCnt.setText(String.valueOf(post.getReplyCnt()));
        // DataUtils maps the numeric level to a drawable id for the level badge.
        levelImg.setImageResource(DataUtils.getLevelDrawableId(post.getLevel()));
        // Sex 0 gets the woman border; any other value, including unexpected ones, gets the man
        // border.
        if(post.getSex()==0){
            headBorder.setImageResource(R.drawable.head_woman);
        }else{
            headBorder.setImageResource(R.drawable.head_man);
        }
        if(post.getHead()==null || post.getHead().endsWith("null") || post.getHead().length()==0){
            // Builds an android.resource URI from the package, type and entry names of
            // default_head, so Picasso can load a bundled drawable through the same call it uses
            // for web URLs.
            Uri uri = Uri.parse("android.resource://"+context.getResources().getResourcePackageName(R.drawable.default_head)
                    +"/" +context.getResources().getResourceTypeName(R.drawable.default_head)+"/"+context.getResources().getResourceEntryName(R.drawable.default_head));
            Picasso.with(context).load(uri).into(head);
        }
        else{
            Picasso.with(context).load(post.getHead()).into(head);
        }
        // The preview uses the same absence test as the head URL. When a preview exists, the image
        // is loaded and the view made visible; otherwise the view is set to GONE, so the row takes
        // no space for it.
        if((post.getPreviewUrl()!=null && post.getPreviewUrl().length()!=0 &&!post.getPreviewUrl().endsWith("null") )){
            Picasso.with(context).load(post.getPreviewUrl()).into(cententImg);
            cententImg.setVisibility(View.VISIBLE);
        }else {
            //没有预览图,隐藏预览图
            cententImg.setVisibility(View.GONE);
        }
        // Only the value 1 counts as praised; every other value shows the not-praised icon.
        if(post.getIsPraise()==1){
            //已经赞
            isPraiseImg.setImageResource(R.drawable.is_praise);
        }else{
            //没有赞
            isPraiseImg.setImageResource(R.drawable.no_praise);
        }
        // Tagging the row with the post lets an item click listener get the PostsParam without
        // indexing into the list.
        convertView.setTag(post);

        return convertView;
    }
    /**
     * Returns the live list rather than a copy, so callers can append or replace posts and then
     * refresh this adapter.
     */
    public List<PostsParam> getPostsList() {
        return postsList;
    }
}
