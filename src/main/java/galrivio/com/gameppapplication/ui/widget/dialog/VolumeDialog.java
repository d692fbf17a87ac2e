/*
 * Lets the user set video and music volume with two seek bars, each with a label that tracks its
 * raw progress. On confirm both integers go to an optional listener; cancel only closes. The
 * dialog is not cancellable, so only those two buttons close it.
 */
package galrivio.com.gameppapplication.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import galrivio.com.gameppapplication.R;

public class VolumeDialog {
    public static void show(Context context, final VolumeChangeListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.music_volume_layout, null);
        final SeekBar videoVolumeBar = view.findViewById(R.id.seekbar_editor_video_volume);
        final SeekBar musicVolumeBar = view.findViewById(R.id.seekbar_editor_music_volume);
        TextView videoVolumeText = view.findViewById(R.id.tv_editor_video_volume);
        TextView musicVolumeText = view.findViewById(R.id.tv_editor_music_volume);
        // Labels update only on change, so each starts with the layout's text. The values are raw
        // progress, with their range set by the layout's max.
        videoVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                videoVolumeText.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        musicVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                musicVolumeText.setText(String.valueOf(i));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Both values are read at click time, so the listener gets the final positions. With a
        // null listener the dialog just closes.
        builder.setTitle("").setCancelable(false).setView(view).setPositiveButton("",((dialog, which) -> {
            if (listener != null) {
                listener.onVolumeChanged(videoVolumeBar.getProgress(), musicVolumeBar.getProgress());
            }
            dialog.dismiss();
        })).setNegativeButton("",(dialog, which) -> {
            dialog.dismiss();
        }).create().show();
    }
    /**
     * Receives raw seek bar progress values, not scaled volumes.
     */
    public interface VolumeChangeListener{
        void onVolumeChanged(int videoVolumeValue, int musicVolumeValue);
    }
}
