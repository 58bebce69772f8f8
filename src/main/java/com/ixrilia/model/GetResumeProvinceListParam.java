/*
 * Request parameters for a province list with an id and a name. id is public besides its
 * accessors.
 */
package com.ixrilia.model;

import java.io.Serializable;

public class GetResumeProvinceListParam extends MyHttpRequestParam implements Serializable {
    public Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
