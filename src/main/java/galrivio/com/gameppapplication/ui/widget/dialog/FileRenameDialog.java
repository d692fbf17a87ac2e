/*
 * Shows a dialog that reports where a file was saved and offers a text field to rename it. The
 * constructor builds and creates the AlertDialog up front, so show and dismiss only forward to it.
 * The rename runs only when the positive button is pressed with a non-empty name.
 */
package galrivio.com.gameppapplication.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.util.FileUtils;
import galrivio.com.gameppapplication.util.ImageUtils;

public class FileRenameDialog {

    private final AlertDialog dialog;

    private final AlertDialog.Builder builder;

    private final EditText nameEdit;

    private Context context;

    public FileRenameDialog(final Context context, final String filePath) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        builder.setTitle("");

        final String message = String.format("文件已保存至%s", filePath);
        final String fileName = ImageUtils.getFileName(filePath);

        final View view = LayoutInflater.from(context).inflate(R.layout.file_rename_dialog, null);
        builder.setView(view);

        nameEdit = view.findViewById(R.id.edit_file_rename_dialog_name);
        final TextView messageView = view.findViewById(R.id.tv_file_rename_dialog_message);
        messageView.setText(message);
        // The current name is only a hint, so if the user leaves the field untouched its text is
        // empty and the click below renames nothing.
        nameEdit.setHint(fileName);

        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                final String newName = nameEdit.getText().toString();
                // Empty input returns early and the file keeps its name, though the button click
                // still closes the dialog. The new path is built by cutting the old name's length
                // off the end of filePath, so getFileName must return that trailing segment; for
                // example, /sd/a.png renamed to b.png gives /sd/b.png. Any extension comes only
                // from what the user types.
                if (newName.isEmpty()) return;
                // Only the file name changes; the folder stays.
                final String newFilePath = filePath.substring(0, filePath.length() - fileName.length()) + newName;
                FileUtils.renameFile(filePath, newFilePath);
            }
        });
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
