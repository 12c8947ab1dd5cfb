/*
 * Activity that shows an update prompt for the UpdateVersionInfo passed in the start intent. The
 * later button closes the prompt, and back also closes it when the update is not mandatory. The
 * now button installs the APK for this version if it is already on disk. Otherwise it deletes
 * files for other versions, switches to a progress view and starts a download through FileClient
 * with a DownloadCallback. Most paths that close the screen also clear
 * UpdateManager.isUpdateShowing.
 */
package com.jd.pockettour.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.UpdateVersionInfo;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.ui.BaseActivity;

import java.io.File;

public class UpdateVersionActivity extends BaseActivity implements View.OnClickListener
{
  UpdateVersionInfo versionInfo; 
  UpdateManager updateManager;
  
  private View alertLayout;
  TextView alertTitle;
  TextView remarkText;
  Button laterButton;
  Button nowButton;
  
  private View loadingLayout;
  ProgressBar progressBar;
  TextView percentageText;
  TextView sizeText;
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    updateManager = UpdateManager.getInstance();
    
    Intent i = getIntent();
    // If the intent or its update info is missing, the activity closes at once and resets the
    // showing flag, so no layout is ever built without data.
    if (i == null) {
      finish();
      updateManager.isUpdateShowing = false;
    } else {
      versionInfo = ((UpdateVersionInfo)i.getSerializableExtra("updateVersion"));
      if (versionInfo == null) {
    	  finish();
    	  updateManager.isUpdateShowing = false;
      } else {
    	  setContentView(R.layout.activity_update_version);
    	    
      	  alertLayout = findViewById(R.id.ln_update_alert);
      	  alertTitle = (TextView)findViewById(R.id.tv_update_alert_title);
      	  remarkText = (TextView)findViewById(R.id.tv_update_remark);
      	  laterButton = (Button)findViewById(R.id.btn_update_later);
      	  nowButton = (Button)findViewById(R.id.btn_update_now);
          
      	  // When mandatoryFlag is "1", the later button is hidden, so the user can only choose to
      	  // update.
      	  if ("1".equals(versionInfo.mandatoryFlag)) {
          	laterButton.setVisibility(View.GONE);
      	  }
      	  // Lets long release notes scroll inside the text view.
      	  remarkText.setMovementMethod(ScrollingMovementMethod.getInstance());
    	  if (!TextUtils.isEmpty(versionInfo.remark)) {
    		  remarkText.setText(versionInfo.remark);
    	  }
    	 
          laterButton.setOnClickListener(this);
          nowButton.setOnClickListener(this);
          
          loadingLayout = findViewById(R.id.ln_update_loading);
          progressBar = (ProgressBar)findViewById(R.id.pb_update_loading);
          percentageText = (TextView)findViewById(R.id.tv_update_percentage);
          sizeText = (TextView)findViewById(R.id.tv_update_size);
          // The screen starts in alert mode with the progress bar at zero. The loading layout
          // stays hidden until a download begins.
          progressBar.setProgress(0);
          setAlertVisible(true);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_update_later:
        finish();
        updateManager.isUpdateShowing = false;
        break;
      case R.id.btn_update_now:
        // If this version's APK is already downloaded, the installer is launched without a new
        // download. For a mandatory update the app then exits.
        if (isApkDownloaded(versionInfo.version)) {
          installApk(getApkPath(versionInfo.version));
          finish();
          updateManager.isUpdateShowing = false;
          
          if ("1".equals(versionInfo.mandatoryFlag)) {
          	((BaseApplication) BaseApplication.appContext).exit();
          }
          return;
        }
        
        // Switching to the loading view also makes onBackPressed ignore back presses from here on.
        setAlertVisible(false);
        if (TextUtils.isEmpty(versionInfo.address)) {
          finish();
          updateManager.isUpdateShowing = false;
        } else {
          String dirPath = versionInfo.address;
          String filePath = getApkPath(versionInfo.version);          
          if (TextUtils.isEmpty(filePath)) {
            finish();
            updateManager.isUpdateShowing = false;
            return;
          }
          
          String tempPath = "";
          String extStr="";
          // The companion path is made by swapping the extension. For example, .../2.1.apk gives
          // .../2.1.temp. The download is written to the .temp path, and the final .apk path is
          // given to DownloadCallback.
          int pos=filePath.lastIndexOf(".");
          extStr=filePath.substring(pos);
          if (extStr.equals(".temp")) {
        	  tempPath=filePath.substring(0, pos)+".apk";
          } else if (extStr.equals(".apk")) {
        	  tempPath=filePath.substring(0, pos)+".temp";
          }
          
          // Remove files left over from other versions
          File destDir = new File(FileClient.UPDATE_PACKAGE_DIR);
          if (destDir.exists() && destDir.isDirectory()) {
          	 File[] files=destDir.listFiles();
          	 String fileName="";
          	 for (File it : files) {
          		fileName=it.getAbsolutePath();
          		// A file is kept only if its path contains the current version followed by ".apk"
          		// or ".temp". For version 2.1, 2.1.apk and 2.1.temp stay and 2.0.apk is deleted.
          		if (!TextUtils.isEmpty(fileName)&&!fileName.contains(versionInfo.version+".apk")&&!fileName.contains(versionInfo.version+".temp")) {
          			it.delete();
          		}
          	 }
          }
          DownloadCallback cb = new DownloadCallback(this, tempPath, filePath);
          FileClient.getInstance(this).download(dirPath, tempPath, true, cb);
        }
        break;
      default:
        break;
    }
  }
  
  @Override
  public void onBackPressed() {
    // Back is ignored while the download progress is on screen.
    if (loadingLayout.getVisibility() == View.VISIBLE) {
      return;
    }
    
    // Only a non-mandatory update ("0") closes normally here. Any other flag value finishes the
    // screen and posts DelayedExitTask to run after 100 ms.
    if (versionInfo != null && "0".equals(versionInfo.mandatoryFlag)) {
      finish();
      updateManager.isUpdateShowing = false;
      return;
    }

    finish();
    new Handler().postDelayed(new DelayedExitTask(this), 100);
  }
  
  /**
   * Returns null for an empty version; otherwise returns UPDATE_PACKAGE_DIR/<version>.apk.
   */
  private String getApkPath(String version) {
    String apkPath = TextUtils.isEmpty(version) ? null : 
    	FileClient.UPDATE_PACKAGE_DIR + File.separator + versionInfo.version + ".apk";
    return apkPath;
  }
  
  final boolean isApkDownloaded(String version) {
    // The empty check short-circuits, so getApkPath's null result is never passed to File.
    return !TextUtils.isEmpty(version) && new File(getApkPath(version)).exists();
  }
  
  private void setAlertVisible(boolean status) {
    // Exactly one of the two layouts is visible: true shows the alert, false shows the download
    // progress.
    if (true==status) {
      alertLayout.setVisibility(View.VISIBLE);
      loadingLayout.setVisibility(View.GONE);
    } else {
      alertLayout.setVisibility(View.GONE);
      loadingLayout.setVisibility(View.VISIBLE);
    }
  }
  
  private void installApk(String apkPath) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // NEW_TASK lets the installer start as its own task. The package-archive MIME type routes the
    // file URI to the system package installer.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setDataAndType(Uri.fromFile(new File(apkPath)),
        "application/vnd.android.package-archive");
    startActivity(intent);
  }
  
}
