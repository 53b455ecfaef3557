/*
 * Fills a RadioGroup with one radio button per device-status row from DeviceStatusDataSource. Each
 * button is labelled with the status name, and the button whose id equals selectedId is checked.
 */
package com.cybenia.bakkon.base.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.dao.DeviceStatusDao;
import com.cybenia.bakkon.base.database.datasource.DeviceStatusDataSource;

public class FormBuilder {

    /**
     * Buttons are appended without clearing the group first, so a second call on the same group
     * adds a second set. A selectedId that matches no row leaves nothing checked.
     */
    public static void RadioButtonStatus(Context context, RadioGroup group, long selectedId){
        Cursor cursorStatus;
        DeviceStatusDataSource statusDS = new DeviceStatusDataSource();
        // The cursor is read to its end, then closed.
        cursorStatus = statusDS.getCursorAll();

        RadioButton radioB;
        RadioGroup.LayoutParams rprms;

        rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        // A single LayoutParams object with 10-pixel top and bottom margins is shared by every
        // button.
        rprms.setMargins(0, 10, 0, 10);
        while (cursorStatus.moveToNext()) {
            // The row id becomes the view id, so group.check and getCheckedRadioButtonId work in
            // status ids. For example, with selectedId 3 the button for row id 3 is checked.
            int id = cursorStatus.getInt(cursorStatus.getColumnIndex(DeviceStatusDao.Properties.Id.columnName));
            String statusName = cursorStatus.getString(cursorStatus.getColumnIndex(DeviceStatusDao.Properties.Name.columnName));

            radioB=new RadioButton(context);
            radioB.setLayoutParams(rprms);
            radioB.setId(id);
            // The two-argument getColor with a theme exists only from API 23, so older devices use
            // the one-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                radioB.setTextColor(context.getResources().getColor(R.color.colorTextWhite, null));
            } else
                radioB.setTextColor(context.getResources().getColor(R.color.colorTextWhite));
            radioB.setText(statusName);
            group.addView(radioB);

            if(selectedId==id)
                group.check(radioB.getId());
        }
        cursorStatus.close();
    }

}
