/*
 * A notice with an id and content. create_time is a primitive long with no setter, so a missing
 * value reads as 0.
 */
package com.ixrilia.model;

public class Notices {
    private Integer id;
    private String content;
    private long create_time;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }
}
