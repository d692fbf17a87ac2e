/*
 * A file browser dialog that starts in the saved music folder, or in a default music directory
 * when none is saved. It lets the user walk down into folders, step back up, and report a picked
 * file through FileSelectListener. The current folder lives in a static field that every click
 * handler reads and writes, so it is reset at the start of each show. Picking a file stores its
 * parent folder, so the next browse opens there.
 */
package galrivio.com.gameppapplication.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.ui.adapter.FolderSelectAdapter;
import galrivio.com.gameppapplication.util.FileUtils;
import galrivio.com.gameppapplication.util.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FolderSelectDialog {
    /**
     * Shared by all handlers of the open dialog; being static, opening a second dialog would
     * redirect the first one's handlers too.
     */
    private static File currentDir;
    public static void show(Context context, FileSelectListener selectListener){
        currentDir = null;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.folder_select_dialog, null);
        RecyclerView rv = view.findViewById(R.id.rv_folder_select);
        rv.setLayoutManager(new LinearLayoutManager(context));
        TextView curDirTv = view.findViewById(R.id.tv_folder_select_cur_dir);
        String musicFolder = UserPrefs.getMusicFolder();
        // A null or empty preference falls back to the default music directory.
        if (TextUtils.isEmpty(musicFolder)) {
            currentDir = new File(FileUtils.getMusicDirectory());
        } else {
            currentDir = new File(musicFolder);
        }
        curDirTv.setText(currentDir.getPath());
        final ArrayList<File> list = listEntries(currentDir);

        final FolderSelectAdapter fsAdapter = new FolderSelectAdapter(list);
        fsAdapter.bindToRecyclerView(rv);
        // Shown when a folder has no entries or cannot be listed, since listEntries returns an
        // empty list then.
        fsAdapter.setEmptyView(R.layout.folder_empty_view);
        rv.setAdapter(fsAdapter);

        // Not cancellable, so only the cancel button or picking a file closes the dialog.
        final AlertDialog dialog = builder.setTitle("选择音乐文件").setView(view).setCancelable(false).create();
        dialog.show();

        view.findViewById(R.id.btn_music_choose_cancel).setOnClickListener(v -> dialog.dismiss());

        view.findViewById(R.id.btn_music_choose_back).setOnClickListener(v -> {
            //返回上一层目录
            if (!currentDir.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                currentDir = currentDir.getParentFile();
                curDirTv.setText(currentDir.getPath());
                fsAdapter.setNewData(listEntries(currentDir));
                fsAdapter.notifyDataSetChanged();
            }
        });

        fsAdapter.setOnItemClickListener((baseAdapter, v, pos) -> {
            final File selFile = (File) baseAdapter.getData().get(pos);
            // Tapping a folder descends into it and reloads the list in place; tapping a file ends
            // the browse.
            if (selFile.isDirectory()) {
                currentDir = selFile;
                curDirTv.setText(currentDir.getPath());
                baseAdapter.setNewData(listEntries(currentDir));
                baseAdapter.notifyDataSetChanged();
            } else {
                if (selFile.getName().endsWith("")) {
                    // The chosen file's folder is saved, and the dialog is dismissed before the
                    // listener runs, so the callback sees it already closed.
                    UserPrefs.setMusicFolder(selFile.getParent());
                    dialog.dismiss();
                    selectListener.onFileSelected(selFile);
                } else {
                    Toast.makeText(context, "", Toast.LENGTH_LONG).show();
                }

            }
        });

    }



    /**
     * Returns files and folders mixed together, ordered by File.compareTo, which compares path
     * strings. A non-directory, or a folder whose listFiles returns null, yields an empty list
     * rather than null.
     */
    public static ArrayList<File> listEntries(File dir) {
        final ArrayList<File> list = new ArrayList<>();
        if (dir.isDirectory()) {
            final File[] dirs = dir.listFiles();
            if (dirs != null) {
                Collections.addAll(list, dirs);
            }
        }
        Collections.sort(list);
        return list;
    }
    public interface FileSelectListener{
        void onFileSelected(File file);
    }
}
