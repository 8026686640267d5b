// Stand-in for CityPickerView's DistrictBean (liji.library.dev:citypickerview is not served): a picked
// district by name.
package com.lljjcoder.bean;

public class DistrictBean {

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
