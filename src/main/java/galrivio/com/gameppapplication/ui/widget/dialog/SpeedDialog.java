/*
 * Asks for a playback speed with a seek bar and hands it to an optional listener on confirm. Seek
 * bar progress maps to speed as (progress + 25) / 100, both in the live label and in the value
 * delivered.
 */
package galrivio.com.gameppapplication.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import galrivio.com.gameppapplication.R;

public class SpeedDialog {
    public static void show(Context context, SpeedChangeListener speedChangeListener){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.speed_set_dialog, null);
        final SeekBar speedbar = view.findViewById(R.id.seekbar_editor_speed_multiply);
        final TextView speedTv = view.findViewById(R.id.tv_editor_speed_multiply);

        // The label updates only on change, so until the bar moves it shows whatever text the
        // layout sets.
        speedbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // progress 0 stands for a multiplier of 0.25
                speedTv.setText(""+((float)(i+25)/100) );
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The speed is read from the bar at click time using the same mapping as the label;
        // progress 75 gives 1.0 and 175 gives 2.0. A null listener just closes the dialog. The
        // dialog is not cancellable, so only the two buttons close it.
        builder.setTitle("").setCancelable(false).setView(view).setPositiveButton("",((dialog, which) -> {
            if (speedChangeListener != null) {
                float speed = (float)(speedbar.getProgress()+25)/100;
                speedChangeListener.onSpeedChanged(speed);
            }
            dialog.dismiss();
        })).setNegativeButton("",(dialog, which) -> {
            dialog.dismiss();
        }).create().show();
    }

    public interface SpeedChangeListener{
        void onSpeedChanged(float speedVal);
    }
}
