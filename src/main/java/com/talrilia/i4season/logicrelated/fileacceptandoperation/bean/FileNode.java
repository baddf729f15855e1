/*
 * Holds one album file as an immutable, serializable value whose identity is its path alone, so
 * the same file read twice compares equal.
 */
package com.talrilia.i4season.logicrelated.fileacceptandoperation.bean;

import java.io.Serializable;

/**
 * One photo or video file of the album. Two nodes are equal when their paths are.
 */
public class FileNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String path;
    // DataContants.PHOTO_TYPE or DataContants.VIDEO_TYPE
    private final int type;
    private final long time;

    public FileNode(String name, String path, int type, long time) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileNode)) return false;
        String other = ((FileNode) o).path;
        // Name, type and time are ignored, and two nodes with null paths are equal.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so equal nodes share a hash code; a null
        // path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }
}
