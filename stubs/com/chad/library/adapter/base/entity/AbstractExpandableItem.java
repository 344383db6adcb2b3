// Stand-in for BaseRecyclerViewAdapterHelper's AbstractExpandableItem: an item with sub-items and an expanded flag, expanded by BaseQuickAdapter.
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableItem<T> {
    private boolean expanded;
    /** Null until the first sub-item is added. */
    private List<T> subItems;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<T> getSubItems() {
        return subItems;
    }

    public void addSubItem(T subItem) {
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        subItems.add(subItem);
    }

    /** Depth in the tree: 0 for top-level rows. */
    public abstract int getLevel();
}
