/*
 * Models one launchable app entry (package, activity, display name, image paths) and resolves what
 * to show and what to start through the PackageManager. Images and names prefer the entry's own
 * fields and fall back to the installed package's icon and label. startActivity fills in a missing
 * activity with the package's launcher activity, or treats an activity name given without a
 * package as an intent action. getAllAppInfo builds entries that hold only a package name, one per
 * launcher activity found on the device.
 */
package com.baidu.bvideoviewsample1;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppInfo {
    public String packageName;
    public String activityName;
    public String appName;
    public String appBmpPath;
    public String istvitem;
    public String bgBmpPath;
    /**
     * Drawable resource id. 0 means none, so getAppDrawable goes on to the bitmap file and then to
     * the installed icon.
     */
    public int appBgId = 0;
    
    /**
     * Starts true and is set true again by getAppName when the package is not installed.
     */
    public boolean bUpdate = true;
    
    private boolean validString(String str) {
        return (str != null && !str.isEmpty());
    }
    
    @Override
    public boolean equals(Object o) {
        // Two entries are equal only when both package and activity names match, so an argument
        // with a null name is unequal even to an entry holding the same nulls.
        AppInfo info = (AppInfo) o; 
        if(info != null && info.packageName != null && info.activityName != null) {
            return (info.packageName.equals(this.packageName) && info.activityName.equals(this.activityName));
        }
        
        return false;
    }

    /**
     * A nonzero appBgId wins outright. Otherwise the bitmap file at appBmpPath is tried, then the
     * installed app's icon. Returns null if none gives a drawable.
     */
    public Drawable getAppDrawable(Context c) {
        
        Drawable drawable = null;
        
        // A resource id is used without trying appBmpPath, even when that path is also set.
        if(appBgId != 0) {
            drawable = c.getResources().getDrawable(appBgId);
        } else {
            
            if(validString(appBmpPath)) {
                File file = new File(appBmpPath);
                // decodeFile gives null for a file it cannot decode, hence the null check below
                // and the icon fallback after it.
                if(file.exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(appBmpPath);
                    if(null != bmp) {
                        drawable = new BitmapDrawable(c.getResources(), bmp);
                    }
                }
            }
            
            // Fall back to the installed application's icon
            if(drawable == null) {
                try {
                    // If the package is not installed, the exception is only printed and null is
                    // returned.
                    PackageManager pm = c.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    drawable = packageInfo.applicationInfo.loadIcon(pm);
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }
    
    /**
     * Unlike getAppDrawable there is no fallback: an empty path, a missing file or an undecodable
     * file each give null.
     */
    public Drawable getAppDrawableBg(Context c) {
        
        Drawable drawable = null;
        
        if(validString(bgBmpPath)) {
            File file = new File(bgBmpPath);
            if(file.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(bgBmpPath);
                if(null != bmp) {
                    
                    drawable = new BitmapDrawable(c.getResources(), bmp);
                }
            }
        }
        
        return drawable;
    }
    
    /**
     * An empty string comes back when neither appName nor packageName is set, or when the package
     * is not installed.
     */
    public String getAppName(Context c) {
        
        String str = "";
        
        if(validString(appName)) {
            str = appName;
        } else {
            if(validString(packageName)) {
                try {
                    PackageManager pm = c.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    
                    str = packageInfo.applicationInfo.loadLabel(pm).toString();
                } catch (NameNotFoundException e) {
                    bUpdate = true;
                }
            }
        }
        
        return str;
    }
    
    /**
     * Returns false if neither name is set, a default activity cannot be found, the package is not
     * installed, or the named activity or action does not resolve.
     */
    public boolean startActivity(Context c){
        Log.i("appinfo", packageName + " : " + activityName);
        // At least one of the two names is needed; with neither, nothing is started and the result
        // is false.
        if(validString(packageName) || validString(activityName)){
            
            if(validString(packageName) && !validString(activityName)) {
                
                // The resolved name is written back into the field, so later calls skip the
                // lookup. For example, package "com.x" with no activity might become "com.x.Main".
                activityName = getDefaultActivityName(c,packageName);
                if(!validString(activityName))
                    return false;
            }
            
            // Without a package name, activityName is treated as an intent action. c need not be
            // an Activity, hence the new task, and an action that nothing handles gives false.
            if(!validString(packageName)) {
                Intent intent=new Intent(activityName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(c.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    return false;
                }
                c.startActivity(intent);
                return true;
                
            } else {
                
                PackageManager pm=c.getPackageManager();
                try {
                    Log.i("appinfo11", packageName);
                    pm.getPackageInfo(packageName,0);
                } catch (NameNotFoundException e) {
                    Log.i("appinfo", packageName);
                    return false;
                }
                
                String tempClassName = activityName;
                if(tempClassName == null || tempClassName.isEmpty()) {
                    Intent intent = c.getPackageManager().getLaunchIntentForPackage(packageName);  
                    tempClassName = intent.getComponent().getClassName();
                } else {
                    // An explicit class must resolve inside the package before launch, or false is
                    // returned.
                    Intent intent=new Intent();
                    intent.setClassName(packageName, tempClassName);
                    if(pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                        return false;
                    }
                }

                ComponentName paramComponentName=new ComponentName(packageName,tempClassName);
                // The chosen component is started as a MAIN/LAUNCHER intent in a new task, because
                // c need not be an Activity.
                Intent intent =new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(paramComponentName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
                return true;
            }
        }
            
        return false;
    }
    
    /**
     * Returns the activity that answers MAIN with LAUNCHER in the package, or an empty string if
     * none does.
     */
    private String getDefaultActivityName(Context c, String iPackageName){
        
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(iPackageName);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        PackageManager pm = c.getPackageManager();
        // Only the first match is used when several launcher activities exist.
        ResolveInfo ri=pm.resolveActivity(intent,0);
        if(ri != null && ri.activityInfo != null) {
            return ri.activityInfo.name;
        }

        return "";
        
    }
    
    /**
     * Entries have no activity name, so a package with two launcher activities gives two entries
     * that equals() treats as unequal.
     */
    public static List<AppInfo> getAllAppInfo(Context context) {
        
        List<AppInfo> allAppList = new ArrayList<AppInfo>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);  
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
      
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> ril = pm.queryIntentActivities(mainIntent, 0); 
        for(ResolveInfo ri : ril){
            if(ri.activityInfo == null) {
                continue;
            }
            
            try {
                // Called only to confirm that the app's resources can be loaded; the result is
                // discarded and any failure skips that activity.
                context.getPackageManager()
                        .getResourcesForApplication(ri.activityInfo.applicationInfo);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                continue;
            }
            
            if (ri.activityInfo.packageName != null) {
                AppInfo tmpInfo = new AppInfo();
                tmpInfo.packageName = ri.activityInfo.packageName;
                allAppList.add(tmpInfo);
            }
        }
        
        return allAppList;
    }
}
