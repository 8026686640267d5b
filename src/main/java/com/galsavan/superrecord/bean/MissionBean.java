/*
 * Groups a named, typed set of TaskBean entries; it has no Parcel or Serializable support, only
 * getters, setters and a toString.
 */
package com.galsavan.superrecord.bean;

import java.util.List;

public class MissionBean {

    private String name;
    private int type;
    private List<TaskBean> list;

    public List<TaskBean> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setList(List<TaskBean> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, which prints each TaskBean in turn; a null
        // list prints as null.
        return "MissionBean{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", list=" + list +
                '}';
    }
}
