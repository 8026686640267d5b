// Stand-in for CityPickerView's ProvinceBean (liji.library.dev:citypickerview is not served): a picked
// province by name.
package com.lljjcoder.bean;

public class ProvinceBean {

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
