/*
 * Serializable holder of an id, a name and a jump URL with plain getters and setters, so it can be
 * passed as an Intent or Bundle extra.
 */
package com.ixrilia.view.homepage;

import java.io.Serializable;

public class HomeOptions implements Serializable {
    private int id;
    private String name;
    private String jumpUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
