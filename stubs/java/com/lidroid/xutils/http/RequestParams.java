// Stand-in for xUtils 2 RequestParams: body parameters and file parts of a request.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Only body values and file parts are kept; xUtils's RequestParams also holds headers and
 * query-string parameters.
 */
public class RequestParams {

    public static class FileParam {
        public final String name;
        public final File file;
        public final String mimeType;

        FileParam(String name, File file, String mimeType) {
            this.name = name;
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final List<FileParam> fileParams = new ArrayList<FileParam>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        fileParams.add(new FileParam(name, file, mimeType));
    }

    public List<NameValuePair> getBodyParams() {
        return bodyParams;
    }

    public List<FileParam> getFileParams() {
        return fileParams;
    }
}
