/*
 * Keeps one process-wide Properties set loaded from /sdcard/<package>/ivy.properties. The
 * constructor creates the file if needed, loads it and leaves an append-mode output stream open.
 * getProperty and setProperty work in memory only, and storeProperty alone writes, appending the
 * whole set to the file.
 */
package com.tellenia.ivyenglish.common;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 *  Property (ivy.properties) 파일로 부터 어플리케이션 프로퍼티를 읽고 쓰는 기능을 담당하는 클래스
 */
public class PropertyUtil {
	private String PROPERTIY_FILE = "";
	
	private static File m_profile = null;
	private static FileInputStream m_fis = null;
	private static FileOutputStream m_fos = null;
	private static Properties m_pros = null;
	private static PropertyUtil m_propertyUtil = null;

	/**
	 * Property Util을 생성한다.
	 * 
	 * [Config File Name] /sdcard/{package name}/ivy.properties 
	 * 
	 * */
	private PropertyUtil(String packageName){
		this.PROPERTIY_FILE = "/sdcard/"+packageName+"/ivy.properties";
		
		m_profile = new File(this.PROPERTIY_FILE);
		m_pros = new Properties();
		try{
			// If any step here fails, m_pros stays empty or partly loaded, and getProperty returns
			// null for any missing key.
			if(!m_profile.exists()){
				m_profile.createNewFile();
			}
			m_fis = new FileInputStream(m_profile);
			m_fos = new FileOutputStream(m_profile, true);
			m_pros.load(m_fis);
			m_fis.close();
			Log.i("Property", "Property File  success");
		}catch(Exception e){
			e.printStackTrace();
			Log.e("Property", "Property File failed -> "+e.getMessage());
		}
	}

	/**
	 * Only the first caller's packageName is used. Later arguments are ignored.
	 */
	public synchronized static PropertyUtil getInstance(String packageName){
		if(m_propertyUtil == null){
			m_propertyUtil = new PropertyUtil(packageName);		
		}
		
		return m_propertyUtil;
	}

	public String getProperty(String key){
		
		return m_pros.getProperty(key);
	}
	
	public void setProperty(String key, String value){
		m_pros.setProperty(key, value);
	}

	public void storeProperty(String comments){
		try{
			// Append mode adds a full copy after the old contents on each call. On the next load,
			// later duplicate keys replace earlier ones, so the newest values win.
			m_pros.store(m_fos, comments);
		}catch(Exception e){
			e.printStackTrace();
			Log.e("Property", "Property File \u00cf\u2020\u00c4\u00cf\u00fb\u2022 \u00cf\u00e3\u00a7\u00cc\u00e5\u00ae -> "+e.getMessage());
		}
	}
}
