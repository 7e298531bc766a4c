/*
 * Moves account data from a legacy text file on external storage into the current user store. The
 * one public method builds the file path, reads and splits the file's text into a User, and passes
 * it to FileUserInfoManager.saveUser. It then records false under the first-initialization key,
 * whether or not a file was found.
 */
package com.game.sdk.reconstract.manager;

import android.os.Environment;
import android.text.TextUtils;

import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class FileUserInfoManagerOld {

	//File Name
	private static final String	ACCOUNT_FILE_NAME_OLD = "/wsy/wsy_account.txt";
	
	private static final String TAG = FileUserInfoManagerOld.class.getName();
	
	
	/**
	 * 判断sdcard是否已挂载
	 * 
	 * @return true表示sdcard存在，false表示sdcard不存在
	 */
	private static  boolean isSDCardExist() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	
	/**
	 * 获得sd卡路径
	 * 
	 * @return sd卡路径，sdcard不存在时返回"/sdcard/"
	 */
	private static  String getSDCardPath() {
		String sdpath = "";
		boolean exist = isSDCardExist();
		if (exist) {
			sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			// The relative path starts with a slash, so this yields a doubled separator, which
			// java.io.File collapses when it normalizes the path.
			sdpath = "/sdcard/";
		}
		return sdpath;
	}
	
	
	/**
	 * 将旧版账号文件中的用户信息迁移到新的存储中
	 */
	public static void CheckAndTranslationUserInfo(){
		// ｃｏｎｔｅｎｔ
		String content = null;
		// 文件路径
		String filePath = getSDCardPath() + ACCOUNT_FILE_NAME_OLD;
		// 将文件路径转换成文件
		File txt = new File(filePath);
		// 如果存在
		if (txt.exists()) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(txt)));
				String readline = "";

				StringBuffer sb = new StringBuffer();
				// Lines are joined with no separator, so line breaks are lost and a token can run
				// into the next line's first token.
				while ((readline = br.readLine()) != null) {
					sb.append(readline);
				}
				// 关闭读入流
				br.close();
				// 将字符流转换成字符串
				content = sb.toString();
			} catch (Exception e) {
				// On failure content stays null, so nothing is saved but the flag below is still
				// written.
				ULogUtil.e(TAG, "read file content error,", e);
			}
			ULogUtil.d(TAG, "old file content length:"	+ (content == null ? 0 : content.length()));
			if (!TextUtils.isEmpty(content)) {
				String user_phone = "";
				String user_token = "";
				String user_nickname = "";
				// For example, "p x t n y" gives phone p, token t and nickname n; tokens 1 and 4
				// are ignored.
				String infoArray[] = content.split(" ");
				if (infoArray.length >= 5) {
					// The literal text "null" becomes an empty field.
					if ("null".equals(infoArray[0])){
						user_phone = "";
					}else{
						user_phone = infoArray[0];
					}
					if ("null".equals(infoArray[2])){
						user_token = "";
					}else{
						user_token = infoArray[2];
					}
					if ("null".equals(infoArray[3])){
						user_nickname = "";
					}else{
						user_nickname = infoArray[3];
					}
				}
				// With fewer than five tokens, a user with all three fields empty is still saved.
				User user = new User();
				user.setPhone(user_phone);
				user.setToken(user_token);
				user.setNickName(user_nickname);
				FileUserInfoManager.getInstance().saveUser(user);
			}

		}
		//保存是否是第一次启动标识false
		SharedPreferencesUtil.saveBoolean("gm_is_first_to_initialize", false);
	}
	
	
}
