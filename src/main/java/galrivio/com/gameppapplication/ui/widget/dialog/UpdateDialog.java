/*
 * Offers app updates in two ways. checkUpdate opens a dialog at once, fetches version data from a
 * remote JSON file asynchronously and fills it in. It then offers to install an APK that is
 * already downloaded and verified, or to start a background download. showUpdateDialog shows a
 * given VersionInfo and APK path with install, dismiss, and a neutral button that stores the
 * version in the local database. Both routes install through installApk.
 */
package galrivio.com.gameppapplication.ui.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import galrivio.com.gameppapplication.R;
import galrivio.com.gameppapplication.bean.VersionInfo;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.common.StoragePaths;
import galrivio.com.gameppapplication.http.AsyncHttpClient;
import galrivio.com.gameppapplication.http.DataCallback;
import galrivio.com.gameppapplication.service.UpdateService;
import galrivio.com.gameppapplication.util.Md5Utils;
import galrivio.com.gameppapplication.util.MiscUtils;

import java.io.File;

public class UpdateDialog {
    private VersionInfo versionInfo;
    private Context context;
    private String apkPath;
    public UpdateDialog(Context context) {
        this.context = context;
    }
    public void checkUpdate() {
        PackageInfo packageInfo = MiscUtils.getAppPackageInfo(context);
        // Without package info no dialog is shown at all.
        if (packageInfo != null) {
            View dialogLayout = View.inflate(context, R.layout.update_dialog, null);
            final TextView currentVersionText = dialogLayout.findViewById(R.id.current_version);
            final TextView latestVersionText = dialogLayout.findViewById(R.id.latest_version);
            final ProgressBar progressBar = dialogLayout.findViewById(R.id.latest_version_progress);
            final TextView updateTitleText = dialogLayout.findViewById(R.id.update_content_title);
            final TextView updateContentText = dialogLayout.findViewById(R.id.update_content);
            final Button updateBtn = dialogLayout.findViewById(R.id.update_btn);

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // A positive button with a null listener just closes the dialog.
            builder.setView(dialogLayout).setTitle("").setPositiveButton("",null);
            final AlertDialog dialog = builder.create();
            // Shown before the request is sent, so the progress bar is visible while the version
            // data loads.
            dialog.show();

            final int currentVersionCode = packageInfo.versionCode;
            currentVersionText.setText(packageInfo.versionName);

            final AsyncHttpClient asyncHttpClient = new AsyncHttpClient(10000);

            DataCallback callback = new DataCallback() {
                @Override
                public <T> void onSuccess(T data) {
                    // The cast relies on the request having asked for VersionInfo.class.
                    final VersionInfo vi = (VersionInfo) data;
                    latestVersionText.setText(vi.getVersion());

                    // Only a strictly higher versionCode counts as an update; version names are
                    // shown but never compared. An equal or lower code hides the update title and
                    // button.
                    if (vi.getVersionCode() > currentVersionCode) {
                        updateTitleText.setVisibility(View.VISIBLE);
                        updateContentText.setText(vi.getDescribe());
                        updateBtn.setVisibility(View.VISIBLE);

                        // Checked once when the response arrives; the click handler uses this
                        // captured value even if the file changes later.
                        final boolean downloaded = isDownloaded(vi);
                        if (downloaded) {
                            updateBtn.setText("");
                        } else {
                            updateBtn.setText("");
                        }

                        updateBtn.setOnClickListener(v -> {
                            if (downloaded) {
                                // Installs the same path that isDownloaded verified.
                                installApk(StoragePaths.DOWNLOAD_DIR + vi.getName());
                            } else {
                                startDownload(vi);
                            }
                            // The dialog closes after either action.
                            dialog.dismiss();
                        });
                    } else {
                        updateTitleText.setVisibility(View.GONE);
                        updateBtn.setVisibility(View.GONE);
                    }

                    // The spinner is hidden once a response is handled, whether or not an update
                    // exists.
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onEmpty() {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                    // An empty result hides the spinner and leaves the latest-version text unset.
                    progressBar.setVisibility(View.INVISIBLE);
                }
            };

            asyncHttpClient.getObjectAsync("https://updates.example/app/android/version.json", VersionInfo.class, callback);
        }
    }

    /**
     * Counts as downloaded only if the file exists and its MD5 matches the expected one, ignoring
     * case. A partial or stale file therefore leads to a fresh download instead of an install.
     */
    private boolean isDownloaded(VersionInfo vi) {
        final String path = StoragePaths.DOWNLOAD_DIR + vi.getName();
        final File file = new File(path);
        return file.exists() && Md5Utils.md5OfFile(file).equalsIgnoreCase(vi.getMd5());
    }

    /**
     * UpdateService gets the version under the key "info" as VersionInfo's toString form, so it
     * must parse that format.
     */
    private void startDownload(VersionInfo vi) {

        final Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("info", vi.toString());
        context.startService(intent);
    }
    /**
     * Makes no network request: the version and APK path are given, so the spinner and the
     * in-layout update button are hidden from the start. The dialog's own buttons carry the
     * actions instead.
     */
    public void showUpdateDialog(final VersionInfo versionInfo, final String apkPath) {

        this.versionInfo = versionInfo;
        this.apkPath = apkPath;
        View dialogLayout = View.inflate(context, R.layout.update_dialog, null);
        final TextView currentVersionText = dialogLayout.findViewById(R.id.current_version);
        final TextView latestVersionText = dialogLayout.findViewById(R.id.latest_version);
        final ProgressBar progressBar = dialogLayout.findViewById(R.id.latest_version_progress);
        final TextView updateContentText = dialogLayout.findViewById(R.id.update_content);
        final Button updateBtn = dialogLayout.findViewById(R.id.update_btn);
        updateBtn.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);

        final PackageInfo packageInfo = MiscUtils.getAppPackageInfo(context);
        currentVersionText.setText(packageInfo.versionName);
        latestVersionText.setText(versionInfo.getVersion());
        updateContentText.setText(versionInfo.getDescribe());

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogLayout)
                .setTitle("")
                .setNeutralButton("", (dialog, which) -> {
                    // Saves the version with insertOrReplace, so repeated taps overwrite the same
                    // row instead of adding new ones.
                    GamePPAPL.getDaoSession().getVersionInfoDao().insertOrReplace(versionInfo);
                })
                .setNegativeButton("", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("", (dialog, which) -> {
                    installApk(apkPath);
                });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * On Android N and later, the APK is passed through a FileProvider content URI with read
     * permission granted, and the authority must match the provider declared for the app. Older
     * versions use a plain file URI. setFlags replaces all flags, so N and later set only the read
     * grant and older versions only FLAG_ACTIVITY_NEW_TASK.
     */
    private void installApk(String path) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            final Uri contentUri = FileProvider.getUriForFile(context, "galrivio.com.gameppapplication.fileProvider", new File(path));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }
}
