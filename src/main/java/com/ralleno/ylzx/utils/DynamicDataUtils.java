/*
 * Downloads a text file over HTTP into app-private storage, reads it back, splits it into
 * ";"-separated "key=JSON array" blocks, and turns one key's array of {id, name} objects into
 * WheelItemData items. Each init method reads that cached file only while the network is
 * available. When offline, or when parsing yields no items, it fills the list from
 * StaticPrefrencesDataUtils instead. The constructor's context and name choose the file that
 * splitBlocks reads. downloadPrefsFile and the plain read and write helpers take their own context
 * and file name, so the init methods only see a download saved under that same name.
 */
package com.ralleno.ylzx.utils;

import android.content.Context;

import com.ralleno.ylzx.bean.WheelItemData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicDataUtils {
	
	/**
	 * Used by splitBlocks to open the cached file, and by every init method for the network check.
	 */
	private Context context;
	
	/**
	 * File name in app-private storage that splitBlocks reads. Only data written under this exact
	 * name reaches the init methods.
	 */
	private String name;
	
	public DynamicDataUtils(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	/**
	 * The private output file is opened before the connection, so MODE_PRIVATE has already
	 * replaced any earlier content by the time the request is sent. The response is then read in
	 * full and saved as UTF-8.
	 */
	public void downloadPrefsFile(Context context, String url, String name) {
		try {
			// readLine drops line breaks and none are added back, so the saved text is the
			// response's lines joined into one line.
			StringBuffer sb = new StringBuffer();
			String line = "";
			FileOutputStream out = context.openFileOutput(name,
					Context.MODE_PRIVATE);
			URL u = new URL(url);
			HttpURLConnection urlConn = (HttpURLConnection) u.openConnection();
			urlConn.setDoInput(true);
			urlConn.setRequestMethod("GET");
			// 忽略缓存
			urlConn.setUseCaches(false);
			urlConn.setRequestProperty("Accept-Charset", "utf-8");
			urlConn.setRequestProperty("Charset", "utf-8");
			// Waits 5 seconds to connect and 50 seconds for data. A timeout raises an IOException
			// that the catch below handles.
			urlConn.setConnectTimeout(5000);
			urlConn.setReadTimeout(50000);
			urlConn.connect();

			BufferedReader bufferReader = new BufferedReader(
					new InputStreamReader(urlConn.getInputStream()));
			while ((line = bufferReader.readLine()) != null)
				sb.append(line);
			LogUtil.i("DynamicDataUtils", "result--"+sb.toString());
			// 响应流已被读完，直接写入已读取的内容
			out.write(sb.toString().getBytes("UTF-8"));
			out.flush(); // 在关闭串流前，清空串流
			out.close(); // 关闭档案输出
			bufferReader.close();
			urlConn.disconnect(); // 中断连接
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the File from FileUtils.createNewFile and sizes the buffer from its length, so
	 * readFully fills exactly that many bytes. An empty file gives "". The result is null if
	 * opening or reading fails.
	 */
	public  String readFileStr(String path) {
		File f = FileUtils.createNewFile(path);
		String readOutStr = null;
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new FileInputStream(f));
			int len = (int) f.length();
			byte[] buffer = new byte[len];
			dis.readFully(buffer);
			readOutStr = new String(buffer, "UTF-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return readOutStr;
	}
	
	/**
	 * Replaces the private file's content with the string encoded in the platform's default
	 * charset. An IOException is only printed.
	 */
	public void writeStr(Context context, String fileName, String write_str) {
		try {
			FileOutputStream fout = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			byte[] bytes = write_str.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the private file into memory 1024 bytes at a time and decodes it as UTF-8. The result
	 * is null when the file is missing or reading fails.
	 */
	public String readStr(Context context, String name) {
		String readOutStr = null;
		try {
			FileInputStream fin = context.openFileInput(name);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = fin.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			byte[] data = bos.toByteArray();
			readOutStr = new String(data, "UTF-8");
			bos.close();
			fin.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return readOutStr;
	}
	
	/**
	 * 分割数据
	 */
	public String[] splitBlocks() {
		// Returns null when the file is missing, empty or has no ";", so a file with a single
		// block and no ";" yields no blocks at all. For "a=[..];b=[..];" the result is {"a=[..]",
		// "b=[..]"}, because String.split drops trailing empty strings.
		String[] value = null;
		String resultStr = readStr(context, name);
		if (!StringUtils.isEmpty(resultStr) && resultStr.contains(";")) {
			String[] blocks = resultStr.split(";");
			if (blocks != null) {
				value = blocks;
			}
		}
		return value;
	}
	
	/**
	 * Returns the text after the first "=" of the block whose key is prefsName, for example
	 * "age=[...]" gives "[...]".
	 */
	public String toJsonStr(String prefsName) {
		String resultJson = null;
		String[] blocks = splitBlocks();
		if (blocks != null) {
			// Stays -1 unless a block matches. The first matching block wins if a key occurs
			// twice, and no match makes the method return null.
			int index = -1;
			// 循环块结构 找到关键字
			for (int i = 0, length = blocks.length; i < length; i++) {
				String block = blocks[i];
				// The block must start with the key and its "=", so "language=[...]" is not taken
				// for "age".
				if (block.startsWith(prefsName + "=")) {
					index = i;
					break;
				}
			}
			// 判断是否找到该关键字
			if (index != -1) {
				String resultStr = blocks[index];
				// 找到=的位置
				int equalIndex = resultStr.indexOf("=");
				resultJson = resultStr.substring(equalIndex + 1,
						resultStr.length());
			}
		}
		return resultJson;
	}

	/**
	 * Clears the caller's list first. The list therefore ends up empty when the key is missing,
	 * the text is not a JSON array, or the array holds no objects.
	 */
	public void parseJsonStr(String prefsName, List<WheelItemData> listData) {
		listData.clear();
		String jsonStr = toJsonStr(prefsName);
		if (!StringUtils.isEmpty(jsonStr)) {
			try {
				JSONArray jsonArray = new JSONArray(jsonStr);
				int length = jsonArray.length();
				if (length != 0) {
					for (int i = 0; i < length; i++) {
						// optJSONObject gives null for elements that are not objects, so those
						// elements are skipped.
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						if (jsonObject != null) {
							// A missing or non-int "id", or a missing "name", throws
							// JSONException. That ends the loop, and the items added before it
							// stay in the list.
							int id = jsonObject.getInt("id");
				            // This local hides the field of the same name. splitBlocks still uses
				            // the field to pick the file.
				            String name = jsonObject.getString("name");
							WheelItemData data = new WheelItemData();
							data.setId(id);
							data.setContent(name);
							listData.add(data);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The pattern shared by every init method. Online, the list is filled from the cached file
	 * under one key. If that gives no items, or when offline, the list is cleared and filled from
	 * the matching StaticPrefrencesDataUtils method. Nothing here downloads the file; an older
	 * cached copy is used as it is.
	 */
	public void initHouseData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("house", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initHouseData(listData);
			}
		} else {
			// Offline, the cached file is not read, even if a download saved it earlier.
			listData.clear();
			StaticPrefrencesDataUtils.initHouseData(listData);
		}
	}

	public void initMaritalStatusData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("maritalStatus", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initMaritalStatusData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initMaritalStatusData(listData);
		}
	}

	/**
	 * Same online-then-fallback pattern as initHouseData, under the key "monthlyIncome".
	 */
	public void initMonthlyIncomeData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("monthlyIncome", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initMonthlyIncomeData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initMonthlyIncomeData(listData);
		}
	}

	public void initNowLocationData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("nowLocation", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initNowLocationData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initNowLocationData(listData);
		}
	}

	public void initEducationData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("education", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initEducationData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initEducationData(listData);
		}
	}

	/**
	 * Same pattern under the key "age". The match includes the "=", so a block starting "age=" is
	 * needed.
	 */
	public void initAgeData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("age", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initAgeData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initAgeData(listData);
		}
	}

	public void initHeightData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("height", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initHeightData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initHeightData(listData);
		}
	}

	public void initWeightData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("weight", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initWeightData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initWeightData(listData);
		}
	}

	public void initReligionData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			// This key starts with a capital R, and the key match is case-sensitive.
			parseJsonStr("Religion", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initReligionData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initReligionData(listData);
		}
	}

	public void initCompanyData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("company", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initCompanyData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initCompanyData(listData);
		}
	}

	public void initLanguageData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("language", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initLanguageData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initLanguageData(listData);
		}
	}

	public void initHasChildData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("hasChild", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initHasChildData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initHasChildData(listData);
		}
	}

	public void initBuyCarData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("buyCar", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initBuyCarData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initBuyCarData(listData);
		}
	}

	public void initNationData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("nation", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initNationData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initNationData(listData);
		}
	}

	public void initConstellationData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("constellation", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initConstellationData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initConstellationData(listData);
		}
	}

	/**
	 * Same pattern under the key "blood".
	 */
	public void initBloodData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("blood", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initBloodData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initBloodData(listData);
		}
		// Unlike the other init methods, this one then logs each item's content. The logging runs
		// whichever source filled the list.
		for (WheelItemData wheelItemData : listData) {
			LogUtil.i("TAG", wheelItemData.getContent());
		}
	}

	public void initZodiacData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			// This key starts with a capital Z, and the key match is case-sensitive.
			parseJsonStr("Zodiac", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initZodiacData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initZodiacData(listData);
		}
	}

	public void initHomeTownData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			// The key is all lowercase "hometown", and the match is case-sensitive.
			parseJsonStr("hometown", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initHomeTownData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initHomeTownData(listData);
		}
	}

	public void initBodyData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("body", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initBodyData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initBodyData(listData);
		}
	}

	/**
	 * Same online-then-fallback pattern as initHouseData, under the key "sex".
	 */
	public void initSexData(List<WheelItemData> listData) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			parseJsonStr("sex", listData);
			if (listData.isEmpty() || listData.size() == 0) {
				listData.clear();
				StaticPrefrencesDataUtils.initSexData(listData);
			}
		} else {
			listData.clear();
			StaticPrefrencesDataUtils.initSexData(listData);
		}
	}

}
