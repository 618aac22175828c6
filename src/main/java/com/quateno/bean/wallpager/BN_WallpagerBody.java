/*
 * Wraps one page's wallpaper list; getList returns the field itself.
 */
package com.quateno.bean.wallpager;

import java.util.List;

/**
 * One page of wallpapers.
 */
public class BN_WallpagerBody {
    private List<BN_Wallpager> list;

    public List<BN_Wallpager> getList() {
        return list;
    }
}
