// Replaces the photoselector library's PhotoModel (not served): one picked image file, as
// PhotoSelectorActivity hands it back in the "photos" result extra.
package com.photoselector.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String originalPath;

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
