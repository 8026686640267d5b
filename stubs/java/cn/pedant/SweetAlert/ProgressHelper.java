// Stand-in for SweetAlertDialog's ProgressHelper (cn.pedant.sweetalert:library, an AAR not usable
// here): colours the dialog's spinning bar.
package cn.pedant.SweetAlert;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

public class ProgressHelper {
    private final ProgressBar progressBar;
    private int barColor;

    ProgressHelper(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(barColor));
    }
}
