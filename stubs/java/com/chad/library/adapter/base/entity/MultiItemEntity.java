// Working replacement for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity, written from this
// app's callers (not the library's code): an item that names its own row type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
