// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (the library is served only by
// JitPack, unreachable here): an item that tells BaseMultiItemQuickAdapter which layout to use.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
