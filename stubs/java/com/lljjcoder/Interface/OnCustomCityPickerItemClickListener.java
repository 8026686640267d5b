// Stand-in for CityPickerView's OnCustomCityPickerItemClickListener (liji.library.dev:citypickerview
// is not served): told the picked items of a custom list, or that the picker was cancelled.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CustomCityData;

public abstract class OnCustomCityPickerItemClickListener {

    public void onSelected(CustomCityData province, CustomCityData city, CustomCityData district) {
    }

    public void onCancel() {
    }
}
