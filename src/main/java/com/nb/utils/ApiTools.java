/*
 * Keeps one shared instance that caches the login token, phone and current user in memory and
 * mirrors them to SPUtils storage, plus helpers used around the web API. saveLoginData or
 * saveLoginDatawx write storage and cache together. reloadLoginData, gettoken and isNeedLogin read
 * storage back, and clearLoginData empties it, so the cache is only as fresh as the last of these
 * calls. Beside that sit request helpers (MD5 signing, API URL building), photo downscaling to a
 * JPEG copy, an escaping pass for chars flagged by isEmojiCharacter, and dialogs that send the
 * user to LoginActivity.
 */
package com.nb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.nb.activity.LoginActivity;
import com.nb.bean.UserLite;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * tools for web api
 */
public class ApiTools {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the cached login fields below.
     */
    private static final ApiTools instance = new ApiTools();
    public final String DEFAULT_ACCESS_TOKEN = "";
    /**
     * In-memory copy of the stored "accessToken"; empty means no login is cached.
     */
    private String mAccessToken = "";
    private String mUserPhone = "";
    /**
     * Only uid and uname are filled here, from storage or from the save methods.
     */
    private UserLite mMe = new UserLite();
    private String yun_token;
    /**
     * Turns each byte into two lowercase hex digits, high nibble first. The shift binds tighter
     * than the mask, so b>>>4 & 0xf is (b>>>4) & 0xf, which drops the sign bits the byte gained on
     * widening to int: byte -1 gives "ff" and byte 10 gives "0a".
     */
    private static String byteArrayToHex(byte[] byteArray) {

        char[] hexDigits = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8','9', 'a', 'b','c', 'd', 'e', 'f'};
        char[] resultCharArray =new char[byteArray.length * 2];
        int index = 0;
        for (byte b : byteArray) {
            resultCharArray[index++] = hexDigits[b>>>4 & 0xf];
            resultCharArray[index++] = hexDigits[b& 0xf];
        }
        return new String(resultCharArray);

    }
    public static ApiTools getInstance(){
        return instance;
    }

    public String filterEmoji(String source) {
        if(!containsEmoji(source)){
            return source;//如果不包含，直接返回
        }
        //到这里铁定包含
        StringBuilder buf = null;
        int len = source.length();
        System.out.println("filter running len = "+len);
        String newStr = "";
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (buf == null) {
                buf = new StringBuilder(source.length());
            }
            if (isEmojiCharacter(codePoint)) {
                //这里的i + 1 是因为一个Emoji 的 Unicode 是一对的
                StringBuilder sb = new StringBuilder(2);
                sb.append(String.valueOf(codePoint));
                // The flagged char and the one after it, if there is one, are encoded together as
                // one unit, and the loop then skips the second one.
                if (i + 1 < len) {
                    sb.append(String.valueOf(source.charAt(i + 1)));
                }
                //然后转换成UTF-8字节码
                try {
                    byte[] utf8 = sb.toString().getBytes("UTF-8");
                    // Arrays.toString yields "[b1, b2, ...]"; the next line strips the brackets
                    // and wraps the list in Γ marks.
                    newStr = Arrays.toString(utf8);
                    newStr = "Γ" + newStr.substring(1, newStr.length() - 1) + "Γ";
                    System.out.println("filters running newStr = " + newStr);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                //所以循环的时候又整体前进了一格
                //每个字符都按照这个格式
                i++;
                //添加到缓存
                buf.append(newStr + "\u215E");
            }else {//根本就不是emoji
                newStr = String.valueOf(codePoint);
                buf.append(newStr + "\u215E");
            }
        }
        if (buf == null) {//源字符串为空
            return "";
        } else {
            if (buf.length() == len) {
                return source;
            } else {
                System.out.println("filter running buf.toString() = " + buf.toString());
                String temp = buf.toString();
                return temp.substring(0, temp.length() - 1);
            }
        }
    }

    /**
     * True as soon as any single char is flagged by isEmojiCharacter; an empty string gives false.
     */
    private boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * resize given photo if it is too wide, also return the dest path
     * return original path if the photo is not necessary to resize
     *
     * @param path
     * @param mostWidth
     * @param overwriteOrigin
     * @return
     */
    public String resizePhoto(String path, int mostWidth, boolean overwriteOrigin) {
        // get photo width, height
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight get filled here, and no pixels are allocated, so the width
        // check costs no bitmap memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options); // read size from photo header data, only read options that not read image

        // too small, no need to resize
        if (options.outWidth <= mostWidth) {
            // If the width is at or under the limit, the original path comes back and no file is
            // written.
            return path;
        }

        // calculate proper height
        int destHeight = getResizeDestHeight(mostWidth, options.outWidth, options.outHeight);

        // do resize
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        // These copy the defaults from the bounds-only options, so the full decode uses the
        // platform's default config and dither setting.
        options2.inPreferredConfig = options.inPreferredConfig;
        options2.inDither = options.inDither;
        options2.inJustDecodeBounds = false; // now read all data of photo, not just the header
        Bitmap srcPhoto = BitmapFactory.decodeFile(path, options2);

        // Scales to exactly mostWidth by the computed height with no filtering; for example,
        // 4000x3000 with mostWidth 1000 becomes 1000x750.
        Bitmap destPhoto = Bitmap.createScaledBitmap(srcPhoto, mostWidth, destHeight, false); // now do scale

        // write dest photo to file
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The whole JPEG, at quality 80, is held in memory before any file is touched.
        destPhoto.compress(Bitmap.CompressFormat.JPEG, 80, bos);

        // The copy sits beside the original, with "-resized" appended to the full path, extension
        // included.
        String newPath = path + "-resized";
        File destFile = new File(newPath);
        try {
            // A "-resized" file already there from an earlier call is overwritten.
            if (!destFile.exists() && !destFile.createNewFile()) return path; // create destination file failed

            // Opening an existing file truncates it, which is how a copy left by an earlier call
            // gets replaced.
            FileOutputStream fos = new FileOutputStream(destFile);
            try {
                fos.write(bos.toByteArray());
            } finally {
                // Closing in finally releases the handle even if the write throws; that
                // IOException then reaches the outer catch and the original path is returned.
                fos.close();
            }

            if (!overwriteOrigin) {
                // Without overwrite, the caller gets the copy's path and the original file stays
                // as it was.
                return newPath;
            }

            File originFile = new File(path); // origin file
            // The copy takes the original's name, so the path returned below then refers to the
            // resized JPEG.
            destFile.renameTo(originFile);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached after an overwrite or after any IOException; in both cases the caller gets the
        // original path.
        return path;
    }

    /**
     * GO to market
     *
     * @param context
     * @param pkg
     */
    public void goToMarket(Context context, String pkg) {
        try {
            // The market scheme lets an installed app store open the detail page for pkg.
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets a context that is not an Activity start this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no app handling the market scheme, shows a short toast instead
            // of propagating.
            Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Returns the MD5 of the input's bytes in the platform default charset, as 32 lowercase hex
     * chars. Input that StringUtil.isEmpty accepts gives "".
     */
    public static String md5(String in) {
        if (StringUtil.isEmpty(in)) {
            return "";
        }
        String ret = "";
        MessageDigest digest = null;

        try
        {
            digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(in.getBytes());

            for ( byte b : result)
            {
                String hex = Integer.toHexString(0xFF & b);
                // Integer.toHexString drops the leading zero, so byte 0x05 gives "5", which is
                // padded to "05" to keep two chars per byte.
                if( hex.length() == 1 ){
                    hex = '0' + hex;
                }
                ret += hex;
            }
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Without an MD5 provider the result is "" rather than a partial digest.
            return "";
        }
        return ret;
    }

    /**
     * Hashes ss(url), then "nb", then the url. For url "/a" the hashed text is "@+Lzdnb/a".
     */
    public String getm5(String url){
        return md5(ss(url)+"nb"+url);
    }

    /**
     * Same as bb: the current time in milliseconds, as decimal text.
     */
    public String aa(){
        return bb();
    }

    public String bb() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * The result is "@+" plus getLL(), so the url argument does not change it.
     */
    public String ss(String url) {
        return "@+" + getLL();
    }

    /**
     * Loads from storage only while the cached token is empty. A non-empty cached token leaves the
     * token, uid, name and phone as they are.
     */
    public void reloadLoginData() {
        if (StringUtil.isEmpty(mAccessToken)) {
            mAccessToken = (String) SPUtils.getInstance().get("accessToken","");
            // The Long default fixes the expected type; unboxing to long relies on "uid" having
            // been stored as a long, as the save methods do.
            mMe.uid = (long) SPUtils.getInstance().get("uid",0L);
            mMe.uname =(String) SPUtils.getInstance().get("username","");
            mUserPhone = (String) SPUtils.getInstance().get("phone","");
        }
    }

    /**
     * 保存登录数据
     * @param accessToken
     * @param username
     * @param phone
     * @param uid
     * @param role
     * @param yun_token
     * @param backgroundImgUrl
     */
    public void saveLoginData(String accessToken, String username, String phone, long uid, String role,String yun_token,
                              String backgroundImgUrl) {
        // Each stored key mirrors a cached field, except role and backgroundImgUrl, which are only
        // stored.
        SPUtils.getInstance().put("accessToken",accessToken);
        SPUtils.getInstance().put("uid",uid);
        SPUtils.getInstance().put("username",username);
        SPUtils.getInstance().put("phone",phone);
        SPUtils.getInstance().put("role",role);
        // A null background URL keeps whatever value was stored before.
        if (backgroundImgUrl != null) {
            SPUtils.getInstance().put("backgroundImgUrl",backgroundImgUrl);

        }
        SPUtils.getInstance().put("yun_token",yun_token);
        mAccessToken = accessToken;
        mUserPhone = phone;
        mMe.uid = uid;
        mMe.uname = username;
        this.yun_token = yun_token;
    }

    /**
     * Same as saveLoginData without role and yun_token, so those stored values and the yun_token
     * field keep their earlier values.
     */
    public void saveLoginDatawx(String accessToken, String username, String phone, long uid,
                              String backgroundImgUrl) {
        SPUtils.getInstance().put("accessToken",accessToken);
        SPUtils.getInstance().put("uid",uid);
        SPUtils.getInstance().put("username",username);
        SPUtils.getInstance().put("phone",phone);
        if (backgroundImgUrl != null) {
            SPUtils.getInstance().put("backgroundImgUrl",backgroundImgUrl);

        }
        mAccessToken = accessToken;
        mUserPhone = phone;
        mMe.uid = uid;
        mMe.uname = username;
    }


    /**
     * Host of the web API, used by getApiUrl and getApiUrl2.
     */
    public static String apiHost = "https://www.app.example";

    /**
     * Plain concatenation, so api must begin with "/": "/user/info" becomes apiHost followed by
     * "/user/info".
     */
    public String getApiUrl(String api) {
        // api path starts with '/' after the domain
        return apiHost + api ;
    }
    /**
     * Builds exactly the same string as getApiUrl.
     */
    public String getApiUrl2(String api) {
        // api path starts with '/' after the domain
        return apiHost + api ;
    }


    /**
     * Cancel only dismisses the dialog, so the activity stays open and login data is kept.
     */
    public void gotoLoginDialog(Context context,Activity activity){
        new AlertDialog.Builder(context)
                .setTitle("登录失效，操作失败")
                .setMessage("您的登录失效，请重新登录")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Read before clearLoginData empties storage; afterwards only the default
                        // "" would come back.
                        final String name = (String) SPUtils.getInstance().get("phone","");
                        // Clears stored login data, finishes the activity and opens the login
                        // screen with the stored phone.
                        ApiTools.getInstance().clearLoginData(context);
                        activity.finish();
                        context.startActivity(LoginActivity.newIntent(context,name));

                    }
                })
                .show();
    }


    /**
     * Like gotoLoginDialog but clears nothing, and the login screen opens with an empty name.
     */
    public void gotoLogin(Context context,Activity activity){
        new AlertDialog.Builder(context)
                .setTitle("未登入，请登入")
                .setMessage("")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        context.startActivity(LoginActivity.newIntent(context,""));
                    }
                })
                .show();
    }
    /**
     * clear saved login data
     */
    public void clearLoginData(Context context) {

        // Only the token, name and uid are reset in memory; mUserPhone and yun_token keep their
        // values.
        SPUtils.getInstance().clear(context);
        mAccessToken = "";
        mMe.uname = "";
        mMe.uid = 0L;
    }

    /**
     * Returns the shared object itself, so changes made later by the save and clear methods show
     * through any reference already held.
     */
    public UserLite getMe() {
        return mMe;
    }

    /**
     * Re-reads the token from storage on every call, so the result follows clearLoginData or any
     * save. An empty token means login is needed.
     */
    public boolean isNeedLogin() {
        gettoken();
        return mAccessToken.length() == 0 || mAccessToken.equals("");
    }

    public String gettoken() {
        mAccessToken = (String) SPUtils.getInstance().get("accessToken", "");
        return mAccessToken;
    }

    public Long getStoredUid() {
        // Reads storage rather than mMe, so the result is 0 after clearLoginData or before any
        // login.
        return (long) SPUtils.getInstance().get("uid",0L);
    }

    /**
     * Logged out exactly when the stored uid is 0.
     */
    public boolean isLoggedOut() {
        return  getStoredUid() == 0 ? true : false;
    }

    /**
     * Updates storage and cache together, as the save methods do.
     */
    public void saveUserName(String username) {
        SPUtils.getInstance().put("username",username);
        mMe.uname=username;
    }
    public String getUserPhone() {
        return this.mUserPhone;
    }

    public static String getImgUrlAvator(long uid) {
        return  "http://www.images.example/pictures/avatar/15";
    }
    /**
     * Flags chars outside the XML character ranges: control chars other than tab, LF and CR, both
     * halves of a surrogate pair (0xD800 to 0xDFFF), and 0xFFFE and 0xFFFF. A char never exceeds
     * 0xFFFF, so the last range never matches.
     */
    private boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * Keeps the aspect ratio by dividing the height by srcWidth/destWidth and truncating. For
     * 3001x2001 at width 1000, the ratio is 3.001 and the height is 666.
     */
    private int getResizeDestHeight(int destWidth, int srcWidth, int srcHeight) {
        float ratio = (float) srcWidth / destWidth;
        return (int) (srcHeight / ratio);
    }

    public String getChannelName() {
        return "oppo20";
    }

    public String getLL(){
        return "Lzd";
    }
}
