package com.quateno.bean.wallpager;

/**
 * A wallpaper category: its title and the value the wallpaper list asks for.
 */
public class BN_Wallpager_Category {
    private String category;
    private String value;
    private boolean selected;

    public String getCategory() {
        return category;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
