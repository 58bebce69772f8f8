/*
 * Post record that also serves as request parameters through MyHttpRequestParam. It carries the
 * post's text, author and counter fields. Attached images collect in a transient list, which
 * getImages flattens into one comma-separated string of file names.
 */
package com.ixrilia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostsParam extends MyHttpRequestParam implements Serializable {
    private Integer id;
    private String title;
    private String content;
    private String search_name;
    private Integer posterId;
    private String creater;
    private String head;
    /**
     * sex and isPraise are primitive ints that read 0 when absent, while upCnt, downCnt and
     * replyCnt are boxed and stay null.
     */
    private int sex;
    private Integer level;
    private String level_name;
    private String previewUrl;
    private String detailUrl;
    private String create_time;
    private Integer upCnt;
    private Integer downCnt;
    private Integer replyCnt;
    private int isPraise;
    /**
     * transient keeps the list out of Java serialization and out of Gson's output, because Gson
     * skips transient fields by default. Its contents are visible only through getImages.
     */
    private transient List<FileParam> images;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSearch_name() {
        return search_name;
    }

    public Integer getPosterId() {
        return posterId;
    }

    public void setPosterId(Integer posterId) {
        this.posterId = posterId;
    }

    public String getCreater() {
        return creater;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getSex() {
        return sex;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getCreate_time() {
        return create_time;
    }

    public Integer getUpCnt() {
        return upCnt;
    }

    public Integer getDownCnt() {
        return downCnt;
    }

    public Integer getReplyCnt() {
        return replyCnt;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void addImage(FileParam image) {
        // The list is created on the first add, so a post without images keeps it null.
        if (images == null) {
            images = new ArrayList<FileParam>();
        }
        images.add(image);
    }

    public String getImages() {
        StringBuilder sb = new StringBuilder();
        // With no images, or a null list after deserialization, the result is an empty string.
        if (images == null) {
            return "";
        }
        for (FileParam image : images) {
            // A comma goes before every name but the first, so files named a.jpg and b.jpg give
            // "a.jpg,b.jpg". A null file name is appended as the text "null".
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(image.getFileName());
        }
        return sb.toString();
    }
}
