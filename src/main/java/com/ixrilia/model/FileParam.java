/*
 * Serializable description of a file by name and path. It has no setters or constructor, so its
 * values come only from deserialization or reflection such as Gson.
 */
package com.ixrilia.model;

import java.io.Serializable;

public class FileParam implements Serializable {
    private String fileName;
    private String path;

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }
}
