/*
 * Shows a dialog with two 24-hour time pickers for the start and end of a period, both preset to
 * the current time. Picker changes are written into the public hour and minute fields through
 * onTimeChanged, and the confirm button checks those fields before passing them to the listener
 * and closing. The listener must be set before the user confirms or closes the dialog, as both
 * callbacks call it without a null check.
 */
package arz.comone.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

import java.util.Calendar;

/**
 * 起止时间选择器 组件
 */
public class DoubleTimePicker implements TimePicker.OnTimeChangedListener{

    private TimePicker timePickerStart;
    private TimePicker timePickerEnd;
    private boolean isBrinning = false;
    private Dialog dialog;
    private OnPickTimeListener onPickTimeListener;
    private Button pickTimeConfirmBtn;
    public int hourStart;
    public int minStart;
    public int hourEnd;
    public int minEnd;

    public void show(final Context context) {
        Calendar calendar = Calendar.getInstance();
        hourStart = hourEnd = calendar.get(Calendar.HOUR_OF_DAY);
        minStart = minEnd = calendar.get(Calendar.MINUTE);

        dialog = new AlertDialog.Builder(context).create();
        // The window's content is replaced with the custom layout after show(), and the pickers
        // and button are then looked up in that window.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_double_time_picker);

        timePickerStart = (TimePicker) window.findViewById(R.id.time_picker_start);
        timePickerStart.setIs24HourView(true);
        timePickerStart.setCurrentHour(hourStart);
        timePickerStart.setCurrentMinute(minStart);
        timePickerStart.invalidate();
        timePickerStart.setOnTimeChangedListener(this);

        timePickerEnd = (TimePicker) window.findViewById(R.id.time_picker_end);
        timePickerEnd.setIs24HourView(true);
        timePickerEnd.setCurrentHour(hourEnd);
        timePickerEnd.setCurrentMinute(minEnd);
        timePickerEnd.invalidate();
        timePickerEnd.setOnTimeChangedListener(this);

        pickTimeConfirmBtn = (Button) window.findViewById(R.id.pick_time_confirm_btn);

        pickTimeConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The period must end later on the same day and last at least 60 minutes. 9:30 to
                // 10:29 spans 59 minutes and shows the shorter-than-one-hour tip, 9:30 to 10:30 is
                // accepted, and 22:00 to 06:00 is rejected as ending before it starts.
                if (hourStart * 60 + minStart < hourEnd * 60 + minEnd) {

                    if ((hourEnd - hourStart) * 60 + minEnd - minStart >= 60) {
                        onPickTimeListener.onPickConfirm(hourStart, minStart, hourEnd, minEnd);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(context,R.string.device_setting_pick_alarm_time_tip_less_than_one_hour,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context,R.string.device_setting_pick_alarm_time_tip_end_less_than_start,Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This also fires after a successful confirm, so onDismiss follows onPickConfirm.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onPickTimeListener.onDismiss();
            }
        });
    }

    public void setPickTimeConfirmListener(OnPickTimeListener listener) {
        this.onPickTimeListener = listener;

    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // The view id tells which picker moved; the listener is set after the preset values, so
        // presetting them does not reach this method.
        switch (view.getId()) {
            case R.id.time_picker_start:
                hourStart = hourOfDay;
                minStart = minute;
                break;
            case R.id.time_picker_end:
                hourEnd = hourOfDay;
                minEnd = minute;
                break;
        }
        Llog.debug("滑动 起止时间："+hourStart+":"+minStart+" 至 "+hourEnd+":"+minEnd);
    }

    public interface OnPickTimeListener {

        void onPickConfirm(int hourStart,int minStart,int hourEnd,int minEnd);

        void onDismiss();
    }

}
