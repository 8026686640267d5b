// Stand-in for CityPickerView's CityBean (liji.library.dev:citypickerview is not served): a picked
// city by name.
package com.lljjcoder.bean;

public class CityBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
