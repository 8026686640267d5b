// Stand-in for CityPickerView's CustomCityData (liji.library.dev:citypickerview is not served): one
// item of a caller-supplied picker list, an id with a display name.
package com.lljjcoder.bean;

public class CustomCityData {

    private String id;
    private String name;

    public CustomCityData() {
    }

    public CustomCityData(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
