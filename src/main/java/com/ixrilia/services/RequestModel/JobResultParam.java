/*
 * A reply whose data payload is a list of Job entries, on top of RequestResult's fields.
 */
package com.ixrilia.services.RequestModel;

import com.ixrilia.model.Job;

import java.util.List;

public class JobResultParam extends RequestResult {
    private List<Job> data;

    public List<Job> getData() {
        return data;
    }
}
