/*
 * Request parameters for a city list, extending MyHttpRequestParam: an id, a name and provinceId.
 * provinceId is public as well as having accessors, so it can be set either way.
 */
package com.ixrilia.model;

import java.io.Serializable;

public class GetResumeCityListParam extends MyHttpRequestParam implements Serializable {
    private Integer id;
    public Integer provinceId;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Integer provinceId) {
        this.provinceId = provinceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
