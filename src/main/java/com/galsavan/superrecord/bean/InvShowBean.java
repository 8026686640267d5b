/*
 * Describes one row of a list that mixes row types. A row has a title, an optional description
 * with a flag for whether to show it, the invite records to display, and an actionType. Through
 * MultiItemEntity, getItemType hands actionType to the adapter, so that number chooses the row
 * layout.
 */
package com.galsavan.superrecord.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class InvShowBean  implements MultiItemEntity {

    private String titleH5;
    private String des;
    private boolean isShowDes;
    private int actionType;
    private List<InviteListBean.DataDTO> datas;

    public int getActionType() {
        return actionType;
    }

    public List<InviteListBean.DataDTO> getDatas() {
        return datas;
    }

    public String getDes() {
        return des;
    }

    @Override
    public int getItemType() {
        return getActionType();
    }

    public String getTitleH5() {
        return titleH5;
    }

    public boolean isShowDes() {
        return isShowDes;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setDatas(List<InviteListBean.DataDTO> datas) {
        this.datas = datas;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setShowDes(boolean showDes) {
        isShowDes = showDes;
    }

    public void setTitleH5(String titleH5) {
        this.titleH5 = titleH5;
    }



    /**
     * Stores the list reference as given, without copying it, so later changes the caller makes to
     * that list also change this row's data.
     */
    public InvShowBean(List<InviteListBean.DataDTO> datas, String titleH5, String des, boolean isShowDes, int actionType) {
        this.datas = datas;
        this.titleH5 = titleH5;
        this.des = des;
        this.isShowDes = isShowDes;
        this.actionType = actionType;
    }

    public InvShowBean() {
    }


}
