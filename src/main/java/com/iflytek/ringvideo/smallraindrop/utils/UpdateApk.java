/*
 * Shows an update prompt from the constructor. On confirmation it either opens a link or downloads
 * an APK behind a progress dialog and launches the system installer. The download path runs from
 * the constructor to showDialog to showUpdataDialog, which starts a worker thread running
 * updataAPK. Progress and errors are posted back through `handler`, and `isUpdata` is shared
 * between that thread and the dialog's cancel button to stop the download loop. When updateState
 * marks a forced update, declining, failing or finishing ends the activity or the process.
 */
package com.iflytek.ringvideo.smallraindrop.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.CommonDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.ShowDialogManager;
import com.iflytek.ringvideo.smallraindrop.listener.IDialogOnClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateApk {

	private static final String TAG = UpdateApk.class.getSimpleName();

	private Context context=null;

	private String apk="xiaoyudian.apk";

	private String filePath=Constant.APPBASEPATH;

	private AlertDialog alert=null;

	/**
	 * Created on the thread that constructs the object, which must have a looper (normally the
	 * main thread); every posted runnable runs there.
	 */
	private Handler handler=new Handler();

	private String urlPath=null;

	private String note=null;

	private TextView textView=null;
	// 是否强制更新
	private boolean updateState = false;

	private UpdataApkListener listener = null;


	private View updateView;
	private ProgressBar updataBar;
	private CommonDialog updateDialog;

	private SharedPreferences.Editor editor;//偏好设置编辑器
	/**
	 * Set true when a download starts and cleared by the cancel button or when updataAPK ends; the
	 * download loop checks it once per buffer.
	 */
	private boolean isUpdata = false;
	private TextView progressTV;
	/**
	 * Last whole percentage shown by updataAPK; the posted runnable reads this field when it runs,
	 * so it may display a value newer than the one that triggered the post.
	 */
	int progress=0;

	public interface UpdataApkListener {
		void result();
	}

	/**
	 * 版本更新
	 *
	 * @param context 上下文
	 * @param urlPath url地址
	 * @param note    更新日志
	 * @param updateState  是否强制更新
	 * @param type    0,打开链接，1,下载apk文件
	 */
	public UpdateApk(Context context, String urlPath, String note, boolean updateState, int type) {
		// context is cast to Activity in several places, so an Activity must be passed.
		this.context = context;
		this.urlPath = urlPath;
		this.note = note;
		this.updateState = updateState;
		Log.d(TAG, "updateState:" + this.updateState);

		// The prompt appears at once, but a listener added later through addUpdataApkListener
		// still takes effect, because the click handlers read the field at click time.
		showDialog(type);
	}


	/**
	 * 判断是否需要更新
	 *
	 * @param context     上下文
	 * @param versionCode 更新code
	 * @return
	 */
	public static boolean isUpdata(Context context, String versionCode) {

		boolean isUpdata = false;

		try {

			String pakname = context.getPackageName() + "";

			PackageInfo info = context.getPackageManager().getPackageInfo(pakname, 0);

			int code = info.versionCode;

			// Parsed as a float, so "12.5" against an installed versionCode of 12 reports an
			// update; a string that does not parse, or any lookup failure, falls through to false.
			float newCode = Float.valueOf(versionCode);



			if (code < newCode) {

				isUpdata = true;

			}

		} catch (Exception e) {

		}

		return isUpdata;

	}

	/**
	 * 显示H5更新或者APK更新
	 *
	 * @param type 1更新apk 2,更新H5
	 */
	private void show(int type) {
		if (!((Activity) context).isFinishing()) {
			if (type == 2) {//webapp
				try {
					Uri uri = Uri.parse(urlPath);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (type == 1) {//application
				showUpdataDialog(urlPath, false);
			}
		}
	}

	private void showDialog(final int type) {

		String pakname = context.getPackageName();
		Log.d(TAG, "showDialog: packagename=" + pakname);

		String code = null;
		try {
			code = context.getPackageManager().getPackageInfo(pakname, 0).versionName;
			Log.d(TAG, "showDialog: code=" + code);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// No dialog is shown for an activity that is already finishing.
		if (!((Activity) context).isFinishing()) {

			ShowDialogManager.showVersionDialog(context,
					note,
					context.getString(R.string.version_update), context.getString(R.string.updataapk_tost2),
					context.getString(R.string.cancel),
					new IDialogOnClickListener() {

						@Override
						public void onClick(View v, int status) {

							// Connectivity is checked at click time; without it a forced update
							// closes the activity.
							if (!AbAppUtil.isNetworkAvailable(context)) {
								Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
								if (updateState) { //强制更新
									((Activity) context).finish();
								}
								return;
							}

							// type 0 opens urlPath in whatever app handles the link, and a forced
							// update exits the process right after starting it.
							if (type == 0) {//webapp
								try {
									Uri uri = Uri.parse(urlPath);
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									context.startActivity(intent);
									if (updateState) {//强制更新
										System.exit(0);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else if (type == 1) {//application
								// The listener is notified before the download dialog appears.
								if (listener != null) {
									listener.result();
								}
								showUpdataDialog(urlPath, false);
							}
						}
					},
					new IDialogOnClickListener() {
						@Override
						public void onClick(View view, int status) {
							// The cancel button notifies the listener, and on a forced update it
							// exits the process.
							if (listener != null) {
								listener.result();
							}
							if (updateState) {//强制更新
								System.exit(0);
							}
						}
					});
		}
	}


	private void dismissDialog(AlertDialog dialog, boolean mTag) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, mTag);
			dialog.dismiss();
		} catch (Exception e) {

		}
	}

	/**
	 * Only one listener is kept; a second call replaces the first.
	 */
	public void addUpdataApkListener(UpdataApkListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置apk的名字
	 *
	 * @param apk
	 */
	public final void setApkName(String apk) {
		this.apk = apk;
	}


	/**
	 * 下载app
	 *
	 * @param url
	 */
	private void startLoadAPK(final String url) {

		new KtvAsynTask<Void>().sumitTask(new KtvAsynTask.INoUiTaskListener<Void>() {

			@Override
			public void onTask() {

				File file = new File(filePath);

				if (!file.isDirectory()) {

					file.mkdirs();

				}

				copy(url, filePath + apk);

			}
		});
	}

	/**
	 * 下载app
	 *
	 * @param url     下载路径
	 * @param newFile 保存路径
	 */
	private void copy(String url, String newFile) {

		InputStream is = null;

		FileOutputStream out = null;

		File file = new File(newFile);

		int mProgress = 0;

		boolean flag = true;

		try {

			if (!file.exists()) {
				file.createNewFile();
			} else {
				file.delete();
				file.createNewFile();
			}


			URL URLTemp = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) URLTemp.openConnection();
			conn.connect();

			flag = updateState;//强制更新&自选更新

			if (conn.getResponseCode() == 200) {
				int MaxSize = conn.getContentLength();

				int SumSize = 0;

				is = URLTemp.openStream();

				out = new FileOutputStream(file);

				byte[] buffer = new byte[1024];

				int leng = 0;

				while ((leng = is.read(buffer)) > 0) {//loading

					if (flag) {//loading
						SumSize += leng;

						int newProgress = SumSize * 100 / MaxSize;

						if (newProgress != mProgress) {
							mProgress = newProgress;
							setProgress(mProgress);
						}
					}
					out.write(buffer, 0, leng);
				}
				openFile(file);
			} else {

				is = null;

				out = null;
			}

		} catch (Exception e) {

		} finally {
			try {
				if (is != null) {//close input stream
					is.close();
				}
				if (out != null) {//close output stream
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}


	private void setProgress(final int s) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				textView.setText(context.getString(R.string.updataapk_tost6) + s + "%");
			}
		});
	}


	/**
	 * 打开文件
	 *
	 * @param file
	 */
	private void openFile(File file) {

		Intent intent = new Intent();

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(Intent.ACTION_VIEW);

		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

		context.startActivity(intent);

		if (updateState) {//强制更新
			System.exit(0);
		}
	}



	private void showUpdataDialog(final String url, boolean isShow) {
		// Builds the progress dialog, starts the download thread and shows the dialog; isShow
		// decides whether the dialog is cancelable and is false on the confirm path.
		updateView = LayoutInflater.from(context).inflate(R.layout.update_apk_layout, null);
		updataBar = (ProgressBar) updateView.findViewById(R.id.updata_apk_progress);
		progressTV=(TextView) updateView.findViewById(R.id.progress_text);
		updataBar.setMax(100);
		updataBar.setProgress(0);
		// 进度条对话框
		updateDialog = new CommonDialog(context, false);
		updateDialog.setTitle("");
		updateDialog.setCancelable(isShow);
		updateDialog.setTipsView(updateView);
		updateDialog.setConfirmVisibility(View.VISIBLE);
		// An optional update gets a cancel-update button that clears isUpdata. This stops the
		// download loop after its current buffer and skips installing. A forced update hides the
		// button, so it cannot be stopped.
		if (!updateState) {//自选更新
			Log.d(TAG, "自主更新");
			updateDialog.setConfirmVisibility(View.VISIBLE);
			updateDialog.setConfirmText(context.getString(R.string.cancelUpdate), new IDialogOnClickListener() {
				@Override
				public void onClick(View view, int status) {
					isUpdata = false;
				}
			});
		} else {//强制更新
			Log.d(TAG, "强制更新");
			updateDialog.setConfirmVisibility(View.GONE);
		}

		// Runs updataAPK off the UI thread because it does blocking network and file I/O. Any
		// exception shows a failure toast and, on a forced update, finishes the activity.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(TAG, "run: updataapk");
					updataAPK(url);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
							if (updateState) {
								((Activity) context).finish();
							}
						}
					});
				} finally {
					// Dismissal is posted on every outcome, whether the download succeeded, failed
					// or was cancelled.
					handler.post(new Runnable() {
						@Override
						public void run() {
							updateDialog.dismiss();
						}
					});
				}
			}
		}).start();
		updateDialog.setCancelText("",null);
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.show();
	}

	private void updataAPK(String apkUrl) throws Exception {
		Log.d(TAG, "updataAPK: 更新");
		// Set before connecting, so the cancel button can stop the transfer from the first read.
		isUpdata = true;
		URL url = new URL(apkUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The 10-second limit applies only to establishing the connection.
		conn.setConnectTimeout(1000 * 10);
		// getResponseCode sends the request; any status other than 200 posts the failure toast.
		int code = conn.getResponseCode();
		if (code == 200) {
			// 开始下载
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[1024 * 8];
			int len = -1;
			File dir=new File(Constant.APPBASEPATH);
			if(!dir.isDirectory()){
				dir.mkdirs();
			}
			// Written under the fixed name xiaoyudian.apk; FileOutputStream truncates an existing
			// file, so a previous download is overwritten.
			File file = new File(Constant.APPBASEPATH + "xiaoyudian.apk");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream os = new FileOutputStream(file);
			long total = 0;//总长度
			// Percent is total*100/len1 in whole numbers: with len1 = 2,000,000 and 512,000 bytes
			// read, 51,200,000/2,000,000 gives 25.
			long len1 = conn.getContentLength();
			long progress1 = 0;
			Log.d(TAG, "updataAPK:len= " + len1);
			progress = 0;
			// The read happens before the isUpdata test, so after a cancel the buffer just read is
			// discarded and the loop ends.
			while (((len = is.read(buffer)) != -1) && isUpdata) {
				os.write(buffer, 0, len);
				total += len;
				progress1 = total;
				Log.d(TAG, "updataAPK: progress=" + progress1);
				if (progress1 * 100 / len1 != progress) {
					progress = (int) (progress1 * 100 / len1);
					// The UI is updated only when the whole percent changes and never at 0%, which
					// limits posts to about 100.
					if (progress > 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressTV.setText(String.format(context.getString(R.string.progress), Integer.valueOf(progress)) + "%");
								Log.d(TAG, "run:  format=" + "flag=" + String.format(context.getString(R.string.progress), Integer.valueOf(progress)));
								updataBar.setProgress((int) progress);
							}
						});
					}
				}
			}
			is.close();
			os.close();
			// 安装应用程序
			if (isUpdata) {
				try {
					Log.d(TAG, "updataAPK: 开始安装");
					installApk(file);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// A forced update exits whether installApk returned or threw, right after the
					// install intent has been handed to the system.
					if (updateState) {//强制更新
						System.exit(0);
					}
				}
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
					if (updateState) {
						((Activity) context).finish();
					}
				}
			});
		}
		// Reset on every path that returns normally; an exception thrown earlier leaves the flag
		// as it was.
		isUpdata = false;
	}

	// 安装应用程序
	private void installApk(File file) {
		Log.d(TAG, "installApk: 安装应用程序");
		if (Build.VERSION.SDK_INT>=24) {
			String authority;
			String pkg;
			if (AbAppUtil.getPackageInfo(MyBaseApplication.getContext()).packageName != null){
				pkg = (AbAppUtil.getPackageInfo(MyBaseApplication.getContext()).packageName);
				authority = pkg + ".fileprovider";
			}
			Log.d(TAG, "installApk: ");
			// The authority must match a provider declared in the manifest, or getUriForFile
			// throws IllegalArgumentException.
			Uri apkUri = FileProvider.getUriForFile(context,"com.iflytek.ringvideo.smallraindrop.fileprovider",file);
			Intent install = new Intent(Intent.ACTION_VIEW);
			// setFlags replaces all existing flags, so it has to come before the addFlags call
			// that adds NEW_TASK.
			install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			//判读版本是否在7.0以上
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.setDataAndType(apkUri,"application/vnd.android.package-archive");
			context.startActivity(install);
		}else {
			Intent intent = new Intent(Intent.ACTION_VIEW); // 行为
             intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"); // 类型
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Intent.FLAG_ACTIVITY_NEW_TASK代表系统管理
             context.startActivity(intent);
		}

	}


}
