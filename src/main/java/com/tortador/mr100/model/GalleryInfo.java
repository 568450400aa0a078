package com.tortador.mr100.model;

/**
 * One file of the X60 gallery and whether it is selected.
 */
public class GalleryInfo {
    private String path;
    private boolean select;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Flips the selection, unlike setSelect(boolean), which sets it outright.
     */
    public void setSelect() {
        select = !select;
    }
}
