/*
 * Hosts a transparent activity that other code starts through static helpers to do one short task
 * for the download flow and then finish. Each starter builds an explicit intent to this activity
 * from the context in DownloadConfigHolder, adds FLAG_ACTIVITY_NEW_TASK, stores an integer mode
 * plus extras for that mode, and starts it only when that context is non-null. onCreate and
 * onNewIntent put the intent in the intent field and call handleIntent. handleIntent switches on
 * the mode to show a dialog, request permissions, open a URL or deep link, or launch an app, then
 * clears the field. Dialog paths wait for a listener or onStop to finish the activity, while the
 * other paths finish it right away.
 */
package com.ss.android.downloadlib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.model.DialogModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.DownloadFacade;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.PauseReserveHelper;
import com.ss.android.downloadlib.addownload.chain.PercentThresholdHandler;
import com.ss.android.downloadlib.addownload.chain.SizeLimitHandler;
import com.ss.android.downloadlib.addownload.compliance.ComplianceDialog;
import com.ss.android.downloadlib.addownload.prompt.SelectOperationDialog;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.error.ErrorReporter;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.guide.install.InstallListener;
import com.ss.android.downloadlib.event.AdModelHandler;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.downloadlib.util.DownloadJumpHelper;
import com.ss.android.downloadlib.util.PermissionCallbackManager;
import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the permission result callback so that system results can be handed to the configured
 * permission handler.
 */
public class TTDelegateActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

      /**
       * Set only by the two SelectOperationDialog paths. When true, onStop finishes the activity
       * once the download for downloadModel reports all of its bytes.
       */
      private boolean finishOnStop;
    /**
     * Record tied to the dialog on screen, read only by the completion check in onStop.
     */
    private AdDownloadRecord downloadModel;
    /**
     * Intent being dispatched. It is set before handleIntent runs and cleared afterwards, so a
     * second handleIntent call returns at once until a new intent arrives.
     */
    protected Intent intent = null;
  /**
   * Static, so one listener is shared by all instances. startWithInstallListener replaces it, and
   * mode 9 notifies whichever listener was stored last.
   */
  private static InstallListener installCallback;

    
  /**
   * Mode 4 looks up the record by id and shows a non-cancelable alert through the configured
   * settings object. One event is sent when the alert is shown and another when the positive
   * button is pressed.
   */
  private void showDownloadDialog(long downloadId){
        AdDownloadRecord downloadRecord = AdModelLoader.getInstance().getAdById(downloadId);
        if(downloadRecord == null){
            // When no record is stored for the id, a warning is reported and the activity
            // finishes, because there is nothing to show.
            ErrorReporter.getInstance().reportWarning(decode(581, 620, 5695));AppDownloadUtils.finishActivity(this);
            return;
        }
        // The message template goes through String.format with the app name, or with a fallback
        // string when the name is empty. The icon is taken from the installed app whose package
        // name matches the record.
        DialogModel.Builder  builder = new DialogModel.Builder(this).setTitle(decode(620, 625, 8881)).setMessage(String.format(decode(625, 642, 4041),(TextUtils.isEmpty(downloadRecord.getAppName()))?decode(642, 649, 3374):downloadRecord.getAppName())).setPositiveText
             (decode(649, 651, 9606)).setNegativeText(decode(651, 653, 5252)).setCancelable(false).setIcon(CommonUtils.getInstalledAppIcon(this, downloadRecord.getPackageName())).setClickListener(new DialogModel.ActionListener() {
            // Holds 21 values read by this listener's own decode, which shadows the outer static
            // decode inside the class body. The call decode(0, 21, 9751) in onPositiveClick uses
            // all 21 of them.
            private final short[] clickEventCodes = {9850, 9846, 9829, 9852, 9842, 9827, 9800, 9848, 9831, 9842, 9849,
                    9846, 9831, 9831, 9800, 9844, 9846, 9849, 9844, 9842, 9851};

            @Override
            public void onPositiveClick(DialogInterface dialog){
            // The positive button only sends an event and closes; it does not pass the record on
            // to start anything.
            AdEventReporter.getInstance().sendSimpleEvent(decode(0, 21, 9751),downloadRecord);dialog.dismiss();AppDownloadUtils.finishActivity(TTDelegateActivity.this);
        }
        
            @Override
            public void onNegativeClick(DialogInterface dialog){
                // The negative button hands the record to AdModelHandler.handleDownloadClick
                // before dismissing. Each of the three callbacks ends by finishing the activity.
                AdModelHandler.handleDownloadClick(downloadRecord);dialog.dismiss();AppDownloadUtils.finishActivity(TTDelegateActivity.this);
            }
        
            @Override
            public void onCancel(DialogInterface dialog){
                AppDownloadUtils.finishActivity(TTDelegateActivity.this);
            }

            // 按区间异或还原本回调使用的字符串
            private String decode(int start, int end, int key) {
                // Works like the static decode but reads clickEventCodes. The length is end -
                // start, so decode(0, 21, ...) returns 21 characters.
                char[] buffer = new char[end - start];
                for (int i = 0; i < buffer.length; i++) {
                    buffer[i] = (char) (clickEventCodes[start + i] ^ key);
                }
                return new String(buffer);
            }
        }).setDialogType(2);DownloadConfigHolder.settings().showAlertDialog(builder.build());AdEventReporter.getInstance().sendSimpleEvent(decode(653, 679, 7251),downloadRecord);}

	/**
	 * Mode 11 carries a package name so that a new task can launch that app. Nothing starts when
	 * no context has been set.
	 */
	public static void startLaunchGuide(String packageName, AdModel adModel){
            // The package name extra is read back in mode 11 and passed to launchPackage.
            Intent intent = createIntent(adModel);intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);intent.putExtra(decode(395, 399, 7091),11);intent.putExtra(decode(399, 411, 5784),packageName);if(DownloadConfigHolder.getContext()!=null){DownloadConfigHolder.getContext().startActivity(intent);}
    }

        private void launchPackage(String packageName){
            // getLaunchIntent returning null means there is nothing to start, so the activity just
            // finishes.
            Intent intent = CommonUtils.getLaunchIntent(this, packageName);if(intent==null){AppDownloadUtils.finishActivity(this);
            return;
            }
            try{
            // Any failure to start is printed and ignored. The finally block finishes this
            // activity on both paths.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);intent.putExtra(decode(373, 395, 1377),true);startActivity(intent);
        }catch(Exception ex){ex.printStackTrace();}finally{AppDownloadUtils.finishActivity(this);
        }
    }

	/**
	 * Dispatches on the mode extra, which defaults to 0. Modes not listed below, including 0, fall
	 * to default and only finish. Modes 7 and 8 share showInstallDialog, which reads the mode
	 * again to pick its listener.
	 */
	protected void handleIntent() {
            if(intent==null){return;
            }
            // The key read here must decode to the same string as the key each starter writes, or
            // the launch falls to default.
            switch(intent.getIntExtra(decode(679, 683, 2346),0)){
            case 1: 
            requestAppPermissions(intent.getStringExtra(decode(763, 780, 8312)),intent.getStringArrayExtra(decode(780, 802, 1927)));break;
            case 2: 
            openUrl(intent.getStringExtra(decode(755, 763, 1679)));break;
            case 4: 
            showDownloadDialog(intent.getLongExtra(decode(747, 755, 4422),0));break;
            case 5: 
            showPendingDownload(intent.getLongExtra(decode(739, 747, 6773),0));break;
            case 10: 
            showComplianceDialog(intent.getLongExtra(decode(728, 739, 3657),0));break;
            case 11: 
            launchPackage(intent.getStringExtra(decode(716, 728, 3895)));break;
            case 7: 
            case 8: 
            showInstallDialog();break;
            case 12: 
            // Mode 12 hands the link, id, package name and JSON text to DownloadJumpHelper, then
            // finishes without waiting for any result.
            DownloadJumpHelper.openTrackedDeepLink(this,intent.getStringExtra(decode(683, 695, 7537)),intent.getLongExtra(decode(695, 703, 9289),0),intent.getStringExtra(decode(703, 708, 4994)),intent.getStringExtra(decode(708, 716, 1871)));AppDownloadUtils.finishActivity(this);break;
            case 9: 
            // Mode 9 only signals readiness to the static listener. A null listener is skipped,
            // and the activity still finishes.
            if(installCallback!=null){installCallback.onActivityReady();
            }
            AppDownloadUtils.finishActivity(this);break;
            default:
                AppDownloadUtils.finishActivity(this);break;}
                // Cleared after dispatch, so a repeat call does nothing until onNewIntent supplies
                // a new intent.
                intent=null;
            }

	public static void startInstallActivity(AdModel adModel){
            // Stores mode 4 and the model's ad id, which showDownloadDialog later uses to look up
            // the record.
            Intent intent = createIntent(adModel);intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);intent.putExtra(decode(15, 19, 2478),4);intent.putExtra(decode(19, 27, 4739), adModel.getAdId());if(DownloadConfigHolder.getContext() != null )
            DownloadConfigHolder.getContext().startActivity(intent);}
								

            /**
             * Mode 2. An empty or null URL just finishes the activity.
             */
            private void openUrl(String url){
                if(TextUtils.isEmpty(url)){AppDownloadUtils.finishActivity(this);
                return;
                }
                try{Uri uri = Uri.parse(url);
                // Builds an implicit intent with the parsed URI, the raw URL as an extra and a
                // boolean extra set to true. The brace-less if covers only the CLEAR_TOP flag,
                // which is added when the named DownloadSettings switch is on.
                Intent toOpen = new Intent(decode(95, 121, 6664));toOpen.setData(uri);toOpen.putExtra(decode(121, 129, 1341),url);toOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);if(DownloadSettings.defaultInstance().isEnabled(decode(129, 146, 8952)))
                toOpen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);toOpen.putExtra(decode(146, 168, 8137),true);startActivity(toOpen);
                    }catch(Exception ex){ex.printStackTrace();
                    }finally{AppDownloadUtils.finishActivity(this);
                }
            }

    /**
     * Finishes only when a dialog path set finishOnStop and the download info for the record's URL
     * shows curBytes at or above totalBytes. Otherwise the activity is left running after it
     * stops.
     */
    @Override
    protected void onStop(){super.onStop();
            // The isFinishing check avoids calling finish again when a dialog listener has already
            // finished the activity.
            if(finishOnStop&&downloadModel!=null){DownloadInfo info = DownloadFacade.getInstance((Context)null).getDownloadInfo(downloadModel.getDownloadUrl());if(info!= null && info.getCurBytes()>= info.getTotalBytes()){if(!isFinishing())finish();
            }}
	}

                            /**
                             * Mode 10 with the raw download id. The intent is built directly from
                             * the shared context rather than through createIntent.
                             */
                            public static void startComplianceDialog(long downloadId){
                final Intent intent = new Intent(DownloadConfigHolder.getContext(), TTDelegateActivity.class);intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);intent.putExtra(decode(0, 4, 9337),10);intent.putExtra(decode(4, 15, 8156),downloadId);if(DownloadConfigHolder.getContext()!=null){DownloadConfigHolder.getContext().startActivity(intent);
            }}
			

                                /**
                                 * Mode 5 through startWithExtras. The empty strings mean no title,
                                 * message or button extras are stored.
                                 */
                                public static void startPendingDownload(@NonNull AdModel adModel){
                    startWithExtras(adModel, 5,"","","");}
					

                                public static void startWithInstallListener(AdModel adModel, InstallListener callback){
                    // The callback goes into the static field before the start, so it is in place
                    // when mode 9 is handled. With a null context the listener is still replaced,
                    // but nothing starts.
                    Intent intent = createIntent(adModel);intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);intent.putExtra(decode(91, 95, 9627), 9);installCallback = callback;if(DownloadConfigHolder.getContext()!=null){DownloadConfigHolder.getContext().startActivity(intent);
                    }}

                                /**
                                 * Mode 10 passes this activity and the id to ComplianceDialog. The
                                 * activity is not finished here.
                                 */
                                private void showComplianceDialog(long downloadId){
                        new ComplianceDialog(this, downloadId).show();}

								public static void startUrlFromModel(String url, AdModel adModel){
                    // Mode 2 with the URL that openUrl later reads.
                    Intent intent = createIntent(adModel);intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);intent.putExtra(decode(205, 209, 8831),2);intent.putExtra(decode(209, 217, 6995),url);if(DownloadConfigHolder.getContext()!=null){DownloadConfigHolder.getContext().startActivity(intent);}}

	/**
	 * Mode 1 with the URL and the permission array. requestAppPermissions passes the URL to
	 * PermissionCallbackManager when the result arrives.
	 */
	public static void startPermissionRequest(String url, String[] permissions){Intent intent = new Intent(DownloadConfigHolder.getContext(), TTDelegateActivity.class);intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);intent.putExtra(decode(217, 221, 2894),1);intent.putExtra(decode(221, 238, 2323),url);intent.putExtra(decode(238, 260, 9427),permissions);
									if(DownloadConfigHolder.getContext()!=null){				
            DownloadConfigHolder.getContext().startActivity(intent);
        }
   }

    /**
     * Shared starter for modes 5, 7 and 8. Each text extra is written only when it is non-empty,
     * so the reader gets null for any that are missing. The ad id is always stored.
     */
    private static void startWithExtras(@NonNull AdModel adModel, int functionCode, String title, String message, String buttonText){
        Intent intent = createIntent(adModel);intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);intent.putExtra(decode(27, 31, 3070),functionCode);if(!TextUtils.isEmpty(message)){intent.putExtra(decode(31, 51, 4136),message);
        }if( !TextUtils.isEmpty(buttonText))
        intent.putExtra(decode(51, 71, 9009),buttonText);if(! TextUtils.isEmpty(title))
        intent.putExtra(decode(71, 83, 2682),title);intent.putExtra(decode(83, 91, 9892),adModel.getAdId());if(DownloadConfigHolder.getContext() != null )
        DownloadConfigHolder.getContext().startActivity(intent);}
					

            /**
             * Mode 1 needs a non-empty URL and at least one permission, or the activity finishes
             * at once.
             */
            private void requestAppPermissions(final String url, final String[] permissions) {
                // The callback holds the activity through a WeakReference, so the callback alone
                // does not keep it reachable. If the activity is collected first, finishActivity
                // receives null.
                if(!TextUtils.isEmpty(url) && permissions != null &&permissions.length > 0){PermissionCallback callback = new PermissionCallback(){private WeakReference<Activity> activityRef = new WeakReference<Activity>(TTDelegateActivity.this);@Override
                public void onDenied(String value){
                    // On denial, url and the value go to
                    // PermissionCallbackManager.notifyCallbackWithValue. On grant,
                    // runCallbackAndRemove is called with url. Both paths then finish the
                    // activity.
                    PermissionCallbackManager.notifyCallbackWithValue(url,value);AppDownloadUtils.finishActivity(activityRef.get());
                }
            
                @Override
                public void onGranted(){PermissionCallbackManager.runCallbackAndRemove(url);AppDownloadUtils.finishActivity(activityRef.get());
                }
            };if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){try{
                // On API 23 and above, the configured handler makes the request. If it throws, the
                // exception goes to the configured exception handler and the request is treated as
                // granted. Below API 23 it is treated as granted at once.
                DownloadConfigHolder.permissionHandler().requestPermissions(this,permissions,callback);
            }catch(Exception ex){DownloadConfigHolder.getExceptionHandler().handleException(ex,decode(411, 428, 2866));callback.onGranted();
            }}else{callback.onGranted();
        }
    }else{
            AppDownloadUtils.finishActivity(this);
        }
    }
					

    /**
     * Forwards the system result to the same permission handler that was given the request and its
     * callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult){ super.onRequestPermissionsResult(requestCode,permissions,grantResult);DownloadConfigHolder.permissionHandler().onRequestPermissionsResult(this,requestCode,permissions,grantResult);
    }

    /**
     * Mode 8 is handled by showInstallDialog with the SizeLimitHandler listener.
     */
    public static void startWithTexts(@NonNull AdModel adModel, String title, String message, String buttonText){startWithExtras(adModel,8,title,message,buttonText);
}

		/**
		 * Mode 12. The JSON extra is stored through toString, so the receiver gets text rather
		 * than a JSONObject.
		 */
		public static void startDeepLinkOpen(String deepLinkUrl, long downloadId, String packageName, @NonNull JSONObject extra){Intent intent = new Intent(DownloadConfigHolder.getContext(),TTDelegateActivity.class);intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);intent.putExtra(decode(168, 172, 3300),12);intent.putExtra(decode(172, 184, 6802),deepLinkUrl);intent.putExtra(decode(184, 192, 4721),downloadId);intent.putExtra(decode(192, 197, 2691),packageName);intent.putExtra(decode(197, 205, 9491),extra.toString());if(DownloadConfigHolder.getContext()!=null){DownloadConfigHolder.getContext().startActivity(intent);
			}

            }
			

            /**
             * Mode 7 is handled by showInstallDialog with the PercentThresholdHandler listener.
             */
            public static void startAlternateDialog(@NonNull AdModel adModel, String title, String message, String buttonText){
                        startWithExtras(adModel,7,title,message,buttonText);
                    }
	

    /**
     * Modes 7 and 8 read back the extras written by startWithExtras; any missing text extra comes
     * back null.
     */
    private void showInstallDialog(){ long adId = intent.getLongExtra(decode(428, 436, 296),0);
        String title = intent.getStringExtra(decode(436, 448, 264));String message = intent.getStringExtra(decode(448, 468, 9307));String buttonText= intent.getStringExtra(decode(468, 488, 9730));int functionCode = intent.getIntExtra(decode(488, 492, 7492),0);
        AdDownloadRecord adDownloadRecord = AdModelLoader.getInstance().getAdById(adId);String logTag = "";SelectOperationDialog.Builder builder = new SelectOperationDialog.Builder(this).setCancelable(false).setMessage( title).setConfirmText(message).setCancelText(buttonText);
        // If the chosen listener is null, the method returns before a dialog is shown or an event
        // is sent. logTag becomes non-empty only after show, and only then are finishOnStop,
        // downloadModel and the event set, all together.
        if(functionCode==7){ if(  PercentThresholdHandler.getListener()==null){return;
            }builder.setListener(PercentThresholdHandler.getListener());builder.build().show();logTag=decode(492, 508, 7533);
        }else if(functionCode==8){if(  SizeLimitHandler.getListener()==null){return;
            }builder.setListener(SizeLimitHandler.getListener());builder.build().show();logTag=decode(508, 516, 8432);
        }if(!TextUtils.isEmpty( logTag)){finishOnStop = true;downloadModel = adDownloadRecord;JSONObject jsonObject = new JSONObject();try{
            // The payload holds the tag for the chosen path and a fixed second value. A
            // JSONException is printed, and the event is still sent with whatever was added.
            jsonObject.putOpt(decode(516, 535, 9226),logTag);jsonObject.putOpt(decode(535, 556, 1129),decode(556, 567, 3733));
            }catch(JSONException e){e.printStackTrace();}
        // One event is sent for each dialog shown.
        AdEventReporter.getInstance().sendEventWithJson(decode(567, 581, 2121),jsonObject,adDownloadRecord);}
    }

/**
 * Makes the whole window invisible, so only the dialogs this activity opens can be seen. It is
 * called from onCreate before any dialog appears.
 */
private void makeWindowTransparent()
{
    Window win = getWindow();
    //取得窗體屬性
    WindowManager.LayoutParams lpos = win.getAttributes();
    //  設置透明度為0.0
    lpos.alpha = 0.0f;
    win.setAttributes(lpos);
}			

    /**
     * Mode 5 does nothing when PauseReserveHelper has no callback. When the record exists, an
     * event is sent with the time elapsed since its start time, its last status and, when info is
     * found, byte counts. The dialog is shown either way, and then onStop's check is armed with
     * the record, which may be null.
     */
    private void showPendingDownload(long downloadId){if(PauseReserveHelper.getCallback()==null){return;
        }AdDownloadRecord  adDownloadRecord = AdModelLoader.getInstance().getAdById(downloadId);if(adDownloadRecord!=null){com.ss.android.socialbase.downloader.model.DownloadInfo downloadInfo = com.ss.android.socialbase.downloader.downloader.Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadInfo(adDownloadRecord.getDownloadType());JSONObject jsonObject = new JSONObject();try{jsonObject.putOpt(decode(260, 276, 3478),System.currentTimeMillis()-adDownloadRecord.getStartTime());jsonObject.putOpt(decode(276, 295, 1897),adDownloadRecord.getLastStatus());if(downloadInfo!=null){
            // The progress value uses long division, so 500 of 1000 bytes gives 0 and 1000 of 1000
            // gives 1. Any exception while the payload is built is printed, and the event is still
            // sent.
            jsonObject.putOpt(decode(295, 310, 2896),downloadInfo.getCurBytes());jsonObject.putOpt(decode(310, 326, 1262),downloadInfo.getCurBytes()/downloadInfo.getTotalBytes());jsonObject.putOpt(decode(326, 343, 6014),downloadInfo.getTotalBytes());}
									}catch(Exception e){ e.printStackTrace();
            }AdEventReporter.getInstance().sendEventWithJson(decode(343, 373, 7730),jsonObject,adDownloadRecord);}new SelectOperationDialog.Builder(this).setCancelable(false).setListener(PauseReserveHelper.getCallback()).build().show();finishOnStop=true;downloadModel = adDownloadRecord;
    }

  /**
   * Handles a relaunch into a running instance. The new intent replaces the field and is
   * dispatched at once.
   */
  @Override
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
            setIntent(intent);this.intent = intent;
            // Registers this activity as the shared context only when none is set, before
            // dispatch, whose handlers read that context.
            DownloadConfigHolder.setAppContextIfNull(this);handleIntent();
    }
	

	@Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
            // The order matters here. The window becomes transparent before any dialog, and the
            // intent field must be set before handleIntent, which returns at once on null.
            makeWindowTransparent();this.intent = getIntent();DownloadConfigHolder.setAppContextIfNull(this);handleIntent();
    }
	

    /**
     * Builds the explicit intent for this activity from the shared context. Every starter except
     * the compliance, permission and deep-link ones uses it.
     */
    private static Intent createIntent(@NonNull AdModel adModel){ 
        return new Intent(DownloadConfigHolder.getContext(), TTDelegateActivity.class);
    }

/**
 * Table read by the static decode. Each call names a half-open index range and its own XOR key, so
 * the ranges sit back to back without separators.
 */
private static short[] encodedStrings = {9229, 9216, 9225, 9244, 8125, 8108, 8108, 8067, 8117, 8114, 8122, 8115, 8067, 8117,
            8120, 2522, 2519, 2526, 2507, 4846, 4844, 4839, 4838, 4847, 4828, 4842, 4839, 2954, 2951, 2958, 2971, 4184,
            4167, 4187, 4161, 4188, 4161, 4190, 4173, 4215, 4170, 4189, 4188, 4188, 4167, 4166, 4215, 4188, 4173, 4176,
            4188, 9055, 9044, 9046, 9040, 9029, 9048, 9031, 9044, 9070, 9043, 9028, 9029, 9029, 9054, 9055, 9070, 9029,
            9044, 9033, 9029, 2583, 2591, 2569, 2569, 2587, 2589, 2591, 2597, 2574, 2591, 2562, 2574, 9929, 9931, 9920,
            9921, 9928, 9979, 9933, 9920, 9711, 9698, 9707, 9726, 6761, 6758, 6764, 6778, 6759, 6753, 6764, 6694, 6753,
            6758, 6780, 6765, 6758, 6780, 6694, 6761, 6763, 6780, 6753, 6759, 6758, 6694, 6750, 6721, 6733, 6751, 1362,
            1357, 1368, 1363, 1378, 1352, 1359, 1361, 8862, 8849, 8832, 8871, 8857, 8840, 8840, 8871, 8852, 8849, 8854,
            8851, 8871, 8862, 8852, 8857, 8863, 8122, 8125, 8104, 8123, 8125, 8086, 8102, 8103, 8101, 8112, 8086, 8111,
            8102, 8123, 8086, 8104, 8103, 8109, 8123, 8102, 8096, 8109, 3216, 3229, 3220, 3201, 6882, 6899, 6897, 6905,
            6899, 6901, 6903, 6861, 6908, 6899, 6911, 6903, 4636, 4638, 4629, 4628, 4637, 4654, 4632, 4629, 2803, 2786,
            2801, 2786, 2798, 9590, 9579, 9575, 9548, 9593, 9568, 9596, 9597, 8715, 8710, 8719, 8730, 6972, 6947, 6966,
            6973, 6924, 6950, 6945, 6975, 2874, 2871, 2878, 2859, 2403, 2422, 2401, 2430, 2426, 2400, 2400, 2426, 2428,
            2429, 2380, 2426, 2423, 2380, 2424, 2422, 2410, 9379, 9398, 9377, 9406, 9402, 9376, 9376, 9402, 9404, 9405,
            9356, 9392, 9404, 9405, 9383, 9398, 9405, 9383, 9356, 9400, 9398, 9386, 3554, 3583, 3579, 3571, 3529, 3575,
            3568, 3554, 3571, 3556, 3529, 3573, 3578, 3583, 3573, 3581, 1802, 1797, 1792, 1802, 1794, 1846, 1805, 1798,
            1822, 1799, 1797, 1798, 1800, 1805, 1846, 1818, 1792, 1811, 1804, 2868, 2879, 2855, 2878, 2876, 2879, 2865,
            2868, 2831, 2876, 2869, 2878, 2871, 2852, 2872, 1162, 1153, 1177, 1152, 1154, 1153, 1167, 1162, 1201, 1182,
            1163, 1180, 1165, 1163, 1152, 1178, 5914, 5905, 5897, 5904, 5906, 5905, 5919, 5914, 5921, 5919, 5902, 5909,
            5921, 5901, 5911, 5892, 5915, 7746, 7763, 7751, 7745, 7767, 7789, 7744, 7767, 7745, 7767, 7744, 7748, 7767,
            7789, 7749, 7771, 7764, 7771, 7789, 7766, 7771, 7763, 7774, 7773, 7765, 7789, 7745, 7770, 7773, 7749, 1298,
            1301, 1280, 1299, 1301, 1342, 1294, 1295, 1293, 1304, 1342, 1287, 1294, 1299, 1342, 1280, 1295, 1285, 1299,
            1294, 1288, 1285, 7111, 7114, 7107, 7126, 5864, 5881, 5883, 5875, 5881, 5887, 5885, 5831, 5878, 5881, 5877,
            5885, 2880, 2903, 2883, 2887, 2903, 2881, 2886, 2914, 2903, 2880, 2911, 2907, 2881, 2881, 2907, 2909, 2908,
            325, 327, 332, 333, 324, 375, 321, 332, 357, 365, 379, 379, 361, 367, 365, 343, 380, 365, 368, 380, 9259,
            9268, 9256, 9266, 9263, 9266, 9261, 9278, 9220, 9273, 9262, 9263, 9263, 9268, 9269, 9220, 9263, 9278, 9251,
            9263, 9836, 9831, 9829, 9827, 9846, 9835, 9844, 9831, 9821, 9824, 9847, 9846, 9846, 9837, 9836, 9821, 9846,
            9831, 9850, 9846, 7472, 7485, 7476, 7457, 7433, 7426, 7450, 7427, 7425, 7426, 7436, 7433, 7474, 7453, 7432,
            7455, 7438, 7432, 7427, 7449, 8337, 8320, 8347, 8367, 8323, 8345, 8330, 8341, 9338, 9323, 9343, 9337, 9327,
            9301, 9317, 9338, 9342, 9315, 9319, 9315, 9337, 9327, 9301, 9342, 9331, 9338, 9327, 1049, 1032, 1052, 1050,
            1036, 1078, 1030, 1049, 1053, 1024, 1028, 1024, 1050, 1036, 1078, 1032, 1034, 1053, 1024, 1030, 1031, 3814,
            3837, 3834, 3810, 3786, 3825, 3836, 3828, 3833, 3834, 3826, 2105, 2088, 2108, 2106, 2092, 2070, 2086, 2105,
            2109, 2080, 2084, 2080, 2106, 2092, 5708, 5719, 5712, 5704, 5744, 5711, 5722, 5713, 5758, 5711, 5711, 5755,
            5718, 5726, 5715, 5712, 5720, 5750, 5713, 5713, 5722, 5709, 5663, 5713, 5726, 5707, 5718, 5705, 5722, 5746,
            5712, 5723, 5722, 5715, 5663, 5713, 5706, 5715, 5715, 32579, 31032, -21900, 31037, 16545, 4076, 4088, 4077,
            4026, 21051, 21568, -30964, 21573, 28121, -3899, 27110, 23535, 29954, 23738, 28058, 20681, -3882, 24372,
            24372, 17189, -32173, 31658, 21434, 30726, 18389, 31366, 18258, 30988, 7230, 7218, 7201, 7224, 7222, 7207,
            7180, 7228, 7203, 7222, 7229, 7218, 7203, 7203, 7180, 7204, 7226, 7229, 7223, 7228, 7204, 7180, 7200, 7227,
            7228, 7204, 2398, 2387, 2394, 2383, 7425, 7440, 7442, 7450, 7440, 7446, 7444, 7470, 7455, 7440, 7452, 7444,
            9252, 9254, 9261, 9260, 9253, 9238, 9248, 9261, 5106, 5091, 5104, 5091, 5103, 1834, 1847, 1851, 1808, 1829,
            1852, 1824, 1825, 3911, 3926, 3924, 3932, 3926, 3920, 3922, 3944, 3929, 3926, 3930, 3922, 3624, 3641, 3641,
            3606, 3616, 3623, 3631, 3622, 3606, 3616, 3629, 6680, 6682, 6673, 6672, 6681, 6698, 6684, 6673, 4395, 4393,
            4386, 4387, 4394, 4377, 4399, 4386, 1760, 1791, 1770, 1761, 1744, 1786, 1789, 1763, 8200, 8221, 8202, 8213,
            8209, 8203, 8203, 8209, 8215, 8214, 8231, 8209, 8220, 8231, 8211, 8221, 8193, 2039, 2018, 2037, 2026, 2030,
            2036, 2036, 2030, 2024, 2025, 2008, 2020, 2024, 2025, 2035, 2018, 2025, 2035, 2008, 2028, 2018, 2046};

	// 取出 [start, end) 区间并按 key 异或还原字符串
	private static String decode(int start, int end, int key) {
		// The length is end - start, so decode(31, 51, 4136) returns 20 characters built from
		// indices 31 to 50. Each short is widened to int before the XOR, and the cast to char
		// keeps the low 16 bits, so negative entries also give one character each.
		char[] buffer = new char[end - start];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = (char) (encodedStrings[start + i] ^ key);
		}
		return new String(buffer);
	}

}
