/*
 * A FileParam whose toString returns only its file name.
 */
package com.ixrilia.view.action;

import com.ixrilia.model.FileParam;

public class UploadPic extends FileParam {

    @Override
    public String toString() {
        return getFileName();
    }
}
