/*
 * Static helpers for an SDK layer: MD5 hex digests of files and strings, device identifiers, a
 * device type label, timestamps, screenshots and toasts. getDeviceId tries the telephony IMEI
 * through getImeiId and checks it with isValidDeviceId. If that fails, it uses a generated value
 * kept in the private preferences file SDKBaseUtil under key deviceId. getRandomUUID reads and
 * writes that same file and key, so whichever of the two stores first decides the value the other
 * returns. The toast helpers route work through runOnUiThread, and the rest run on the calling
 * thread.
 */
package com.alsalin.sdkbase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class Utils 
{
    /**
     * 计算文件的 MD5 验证码
     *
     * @param md5file 需要校验的文件
     * @return 校验结果
     */
    public static String calcMd5(File md5file)
    {
        // Stays null when the path is not a regular file or reading fails, so callers must handle
        // a null result.
        String value = null;
        byte[] buffer = new byte[1024];
        int length;
        if (md5file.isFile())
        {
            try
            {
                MessageDigest digester = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(md5file);
                // Reads in 1024-byte chunks so a large file is hashed without being loaded whole;
                // read returns -1 only at end of file. The stream is closed even when a read fails.
                try
                {
                    while ((length = in.read(buffer, 0, 1024)) != -1)
                    {
                        digester.update(buffer, 0, length);
                    }
                }
                finally
                {
                    in.close();
                }

                // Signum 1 makes the 16 digest bytes a non-negative number; toString(16) then
                // drops any leading zero digits.
                BigInteger bigInt = new BigInteger(1, digester.digest());
                value = bigInt.toString(16);
                // Pads back to the fixed 32 hex characters, e.g. a digest whose first byte is 0x0a
                // yields 31 digits and gets one leading zero.
                while (value.length() != 32)
                {
                    value = "0" + value;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return value;
    }
    
    /**
     * 计算文件的 MD5 验证码
     *
     * @param filePath 需要校验的文件路径
     * @return 校验结果
     */
    public static String calcMd5(String filePath)
    {
        File md5file = new File(filePath);
        return calcMd5(md5file);
    }

    /**
     * 使用md5算法得到字符串摘要
     *
     * @param content 需要校验的字符串
     * @return 字符串摘要
     */
    public static String calcStringMD5(String content)
    {
        // Returned empty, not null, if MD5 or UTF-8 is unavailable, since both exceptions are
        // swallowed.
        String result = "";
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(content.getBytes("UTF-8"));
            byte[] bytes = messageDigest.digest();
            StringBuffer stringbuffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++)
            {
                // Masking with 0xFF maps a signed byte to 0–255, e.g. -1 becomes ff; values below
                // 16 such as 5 give one digit and get a leading zero, so a successful result is 32
                // lowercase hex characters.
                if (Integer.toHexString(0xFF & bytes[i]).length() == 1)
                {
                    stringbuffer.append("0").append(Integer.toHexString(0xFF & bytes[i]));
                }
                else
                {
                    stringbuffer.append(Integer.toHexString(0xFF & bytes[i]));
                }
            }
            result = stringbuffer.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
        }
        catch (UnsupportedEncodingException e)
        {
        }

        return result;
    }

    /**
     * 获取设备adId
     *
     * @param activity 用于获取Context
     * @return 设备adId
     */
    static public String getAdId(Activity activity)
    {
        String result = "";
        try
        {
            // Reflection avoids a compile-time dependency on the Google Play services ads library;
            // if the class or a method is missing, the catch blocks leave the result empty.
            Class<?> classAdvertisingIdClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            java.lang.reflect.Method adInfoM = classAdvertisingIdClient.getMethod("getAdvertisingIdInfo", Context.class);
            // getAdvertisingIdInfo is static, hence the null target; the Info object it returns is
            // then queried through getId.
            Object infoObj = adInfoM.invoke(null, activity);
            Class<?> classInfo = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");

            adInfoM = classInfo.getMethod("getId");
            result = (String) adInfoM.invoke(infoObj);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取设备deviceId
     *
     * @param activity 上下文
     * @return 设备deviceId
     */
    static public String getDeviceId(Activity activity)
    {
        //从手机硬件取deviceid
        String deviceId = getImeiId(activity);

        // Empty or all-zero IMEI values count as invalid and switch to the stored fallback.
        if (!isValidDeviceId(deviceId))
        {
            SharedPreferences preferences = activity.getSharedPreferences("SDKBaseUtil", Context.MODE_PRIVATE);
            //如果手机硬件的deviceid无效，则从SharedPreferences中取
            deviceId = preferences.getString("deviceId", "");
            //SharedPreferences中没有deviceid，则重新生成
            if (TextUtils.isEmpty(deviceId))
            {
                // A random UUID string is 36 characters, so only the first 16 are kept: two
                // hyphen-separated groups plus two characters of the third.
                deviceId = UUID.randomUUID().toString();
                if (deviceId.length() > 16)
                {
                    deviceId = deviceId.substring(0, 16);
                }
                // commit writes synchronously, so the same id is read back on the next call and
                // after a restart.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("deviceId", deviceId);
                editor.commit();
            }
        }
        Log.e("SDKBase", "device id = " + deviceId);
        return deviceId;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    static public String getDeviceType()
    {
        String manufacturer = getManufacturer();
        String model = getModel();
        // E.g. manufacturer abc and model X 2+ give abc_X_2_, with plus signs and spaces both
        // mapped to underscores.
        String type = manufacturer + "_" + model;
        type = type.replace("+", "_");
        type = type.replace(" ", "_");
        return type;
    }

    /**
     * 获取格式化日期时间
     *
     * @param formateString 格式化参数
     * @return 格式化日期时间
     */
    static public String getFormatedDatetime(String formateString)
    {
        // A new formatter is built on every call, using the default locale and time zone; an
        // invalid pattern makes the constructor throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(formateString);
        return sdf.format(new Date());
    }

    /**
     * 获取设备IMEI
     *
     * @param activity 上下文
     * @return 设备IMEI
     */
    static public String getImeiId(Activity activity)
    {
        String imeiId = "";
        try
        {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this throws a SecurityException, which is caught;
            // a null id becomes an empty string on return.
            imeiId = tm.getDeviceId();
        }
        catch (Exception e)
        {
            Log.e("SDKBase", "failed to getDeviceId");
            e.printStackTrace();
        }
        Log.e("SDKBase", "Device imei :" + imeiId);
        return TextUtils.isEmpty(imeiId) ? "" : imeiId;
    }

    /**
     * 获取设备厂商
     *
     * @return 设备厂商
     */
    static private String getManufacturer()
    {
        return Build.MANUFACTURER;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    static public String getModel()
    {
        return Build.MODEL;
    }
    
    /**
     * 获取UUID
     *
     * @return UUID
     *         如果SharedPreferences中没有UUID，则重新生成
     */
    static public String getRandomUUID(Activity activity)
    {
        SharedPreferences preferences = activity.getSharedPreferences("SDKBaseUtil", Context.MODE_PRIVATE);
        //从SharedPreferences中取UUID
        String uuid = preferences.getString("deviceId", "");
        // The value generated here is prefixed and not truncated, so the stored deviceId has a
        // different format depending on which method wrote it first.
        if (TextUtils.isEmpty(uuid))
        {
            uuid = "hqfy" + UUID.randomUUID().toString();
            
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("deviceId", uuid);
            editor.commit();
        }
        return uuid;
    }

    /**
     * 判断deviceId是否有效
     *
     * @param deviceId 需要判断的deviceId
     * @return 是否有效
     */
    static public boolean isValidDeviceId(String deviceId)
    {
        // Null, empty, and all-zero strings such as 000000000000000 are rejected; any character
        // other than '0' marks the id valid.
        if (!TextUtils.isEmpty(deviceId))
        {
            for (int i = 0; i < deviceId.length(); i++)
            {
                if (deviceId.charAt(i) != '0')
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 截图
     *
     * @param activity 用于获取Context
     * @return 截图bitmap
     */
    static public Bitmap takeScreenShot(Activity activity)
    {
        View view = activity.getWindow().getDecorView();
        // The drawing cache must be enabled and built before getDrawingCache returns a bitmap of
        // the decor view.
        view.setDrawingCacheEnabled(true);

        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        Rect frame = new Rect();

        // The top edge of the visible frame gives the status bar height, e.g. 72 pixels.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // statusBarHeight是上面所求的状态栏的高度
        int statusBarHeight = frame.top;
        // With a 1080x1920 window and a top of 72, the crop starts at y 72 and is 1080x1848,
        // dropping the status bar strip; its size comes from the cached bitmap, which a window
        // smaller than the display (split screen, a dialog) keeps smaller too.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 获取屏幕长和高-除去标题栏
        bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight);

        // Released only after the crop, because the crop reads from the cached bitmap.
        view.destroyDrawingCache();
        Log.e("Screenshot", "taken successfully");

        return bitmap;
    }
    
    /**
     * The string resource is looked up inside the UI runnable, and the String overload then posts
     * the toast; runOnUiThread runs at once when the caller is already on the UI thread.
     */
    static public void toastMessage(final Activity activity, final int rscId)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
            	String msg = activity.getString(rscId);
            	toastMessage(activity, msg);
            }
        });
    }
    
    /**
     * Callable from any thread; the short toast is created and shown on the UI thread.
     */
    static public void toastMessage(final Activity activity, final String msg)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
            	Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
