/*
 * A plain holder that groups one watermark's four WaterColorBean values (waterColor,
 * miaoBianWaterColor, yinYingWaterColor, biaoQianWaterColor) with a WaterStyleBean. The
 * constructor assigns each argument to its package-private field in order, with no copying or null
 * checks.
 */
package com.galsavan.superrecord.activity;

import com.galsavan.superrecord.bean.WaterColorBean;
import com.galsavan.superrecord.bean.WaterStyleBean;

public class WaterColorSet {

    WaterColorBean waterColor;

    WaterColorBean miaoBianWaterColor;

    WaterColorBean yinYingWaterColor;

    WaterColorBean biaoQianWaterColor;

    WaterStyleBean waterStyle;

     public WaterColorSet(WaterColorBean normalWaterColorBean,WaterColorBean miaoBianWaterColorBean,WaterColorBean yinYingWaterColorBean,WaterColorBean biaoQianWaterColorBean,WaterStyleBean styleBean){
        waterColor = normalWaterColorBean;
        miaoBianWaterColor = miaoBianWaterColorBean;
        yinYingWaterColor = yinYingWaterColorBean;
        biaoQianWaterColor = biaoQianWaterColorBean;
        waterStyle = styleBean;
    }


}
