package com.valrotec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Wraps the default shared preferences. The static maps hold defaults and decide each key's type,
 * and a key with a default never reads back null through the typed getters.
 */
public class PreferencesWrapper
{
  /**
   * The keys used here are compile-time constants, so they are set even though they are declared
   * below.
   */
  public static final HashMap<String, String> STRING_PREFS = new HashMap<String, String>() {
    private static final long serialVersionUID = 1L;
    {
        put(PreferencesWrapper.AREA_CODE, "");
    }
  };

  public static final HashMap<String, Boolean> BOOLEAN_PREFS = new HashMap<String, Boolean>(){
    private static final long serialVersionUID = 1L;
    {
        put(PreferencesWrapper.AUTOANSWER, true);
        put(PreferencesWrapper.CALL_SELECT, false);
    }
  };

  /**
   * The float and integer default maps are empty, so float keys read back only once stored.
   */
  public static final HashMap<String, Float> FLOAT_PREFS = new HashMap<String, Float>(){
    private static final long serialVersionUID = 1L;
   };

   public static final HashMap<String, Integer> INTEGER_PREFS = new HashMap<String, Integer>(){
     private static final long serialVersionUID = 1L;
 };

  public final static String  AREA_CODE = "area_code";
  public final static String  AUTOANSWER = "autoanswer";
  public final static String  CALL_SELECT = "call_select";
  public final static String  SYS_MSG_TIP_TIME = "sys_msg_tip_time";

  private static final String THIS_FILE = "PreferencesWrapper";

  private Context mContext;
  private SharedPreferences mPrefs;
  private Editor mEditor;

  /*
   * Constructor
   * @param aContext context of the application
   */
  public PreferencesWrapper(Context aContext) {
      mContext = aContext;
      mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
  }

  /*
   * Start the editor
   */
  public void startEditor(){
      // Later setters are batched until endEditor. Calling this again drops any uncommitted edits
      // of the previous editor.
      mEditor = mPrefs.edit();
  }

  /*
   * End the editor with success
   */
  public void endEditor(){
      if(mEditor != null) {
          // commit writes synchronously. Clearing mEditor makes each later setter commit on its
          // own again.
          mEditor.commit();
          mEditor = null;
      }
  }
  /*
   * Save a value to preferences
   * @param aPrefKey preference key
   * @param aPrefValue preference value
   */
  public void setPreferenceStringValue(String aPrefKey, String aPrefValue) {
      // With no open batch, each call commits by itself.
      if (mEditor == null) {
      	Editor alone_editor = mPrefs.edit();
      	alone_editor.putString(aPrefKey, aPrefValue);
      	alone_editor.commit();
      }
      else {
          mEditor.putString(aPrefKey, aPrefValue);
      }
  }

  /*
   * Save a boolean value to preferences
   * @param aPrefKey preference key
   * @param aPrefValue preference value
   */
  public void setPreferenceBooleanValue(String aPrefKey, boolean aPrefValue) {
      if (mEditor == null) {
      	Editor alone_editor = mPrefs.edit();
      	alone_editor.putBoolean(aPrefKey, aPrefValue);
      	alone_editor.commit();
      }
      else {
          mEditor.putBoolean(aPrefKey, aPrefValue);
      }
  }

  /*
   * Save a float value to preferences
   * @param aPrefKey preference key
   * @param aPrefValue preference value
   */
  public void setPreferenceFloatValue(String aPrefKey, float aPrefValue) {
      if (mEditor == null) {
      	Editor alone_editor = mPrefs.edit();
      	alone_editor.putFloat(aPrefKey, aPrefValue);
      	alone_editor.commit();
      }
      else {
          mEditor.putFloat(aPrefKey, aPrefValue);
      }
  }


  public void setPreferenceIntValue(String aPrefKey, int aPrefValue) {
      if (mEditor == null) {
      	Editor alone_editor = mPrefs.edit();
      	alone_editor.putInt(aPrefKey, aPrefValue);
      	alone_editor.commit();
      }
      else {
          mEditor.putInt(aPrefKey, aPrefValue);
      }
  }

  /*
   * Get a boolean value from preferences
   * @param aPrefs preferences where to get value
   * @param aPrefKey key of the preference to get
   * @return the boolean value
   */
  private static Boolean gPrefBooleanValue(SharedPreferences aPrefs, String aPrefKey) {
      // A key with a default reads back that default when unset. A key without one returns null
      // when absent, so callers can tell missing from false.
      if(aPrefs == null) {
          return BOOLEAN_PREFS.get(aPrefKey);
      }
      else if(BOOLEAN_PREFS.containsKey(aPrefKey)) {
          return aPrefs.getBoolean(aPrefKey, BOOLEAN_PREFS.get(aPrefKey));
      }else if(aPrefs.contains(aPrefKey)){
          return aPrefs.getBoolean(aPrefKey, false);
      }
      
      return null;
  }

  /*
   * Get a string value from preferences
   * @param aPrefs preferences where to get value
   * @param aPrefKey key of the preference to get
   * @return the string value
   */
  private static String gPrefStringValue(SharedPreferences aPrefs, String aPrefKey) {
      if(aPrefs == null) {
          return STRING_PREFS.get(aPrefKey);
      }
      else if(STRING_PREFS.containsKey(aPrefKey)) {
          return aPrefs.getString(aPrefKey, STRING_PREFS.get(aPrefKey));
      }else{
          // A string key without a default gives null when absent.
          return aPrefs.getString(aPrefKey, null);
      }
  }

  /*
   * Get a float value from preferences
   * @param aPrefs preferences where to get value
   * @param aPrefKey key of the preference to get
   * @return the float value
   */
  private static Float gPrefFloatValue(SharedPreferences aPrefs, String aPrefKey) {
      if(aPrefs == null) {
          return FLOAT_PREFS.get(aPrefKey);
      }
      else if(FLOAT_PREFS.containsKey(aPrefKey)) {
          return aPrefs.getFloat(aPrefKey, FLOAT_PREFS.get(aPrefKey));
      }else if(aPrefs.contains(aPrefKey)){
          return aPrefs.getFloat(aPrefKey, 0.0f);
      }
      
      return null;
  }

  

  
  /*
   * Tells the class of a given key
   * @param aPrefKey the name of the key
   * @return a class
   */
  public static Class<?> gPrefClass(String aPrefKey) {
      // Strings are checked first. Integer keys are never reported, and unknown keys give null.
      if(STRING_PREFS.containsKey(aPrefKey)) {
          return String.class;
      }
      else if(BOOLEAN_PREFS.containsKey(aPrefKey)) {
          return Boolean.class;
      }
      else if(FLOAT_PREFS.containsKey(aPrefKey)) {
          return Float.class;
      }
      else {
          return null;
      }
  }



  /*
   * Get a string preference value, shortcut of the static gPrefStringValue
   * @param aPrefKey the key of the preference value
   * @return the preference value
   */
  public String getPreferenceStringValue(String aPrefKey) {
      return gPrefStringValue(mPrefs, aPrefKey);
  }

  /*
   * Get a boolean preference value, shortcut of the static gPrefBooleanValue
   * @param aPrefKey the key of the preference value
   * @return the preference value
   */
  public Boolean getPreferenceBooleanValue(String aPrefKey) {
      return gPrefBooleanValue(mPrefs, aPrefKey);
  }

  /*
   * Get a float preference value, shortcut of the static gPrefFloatValue
   * @param aPrefKey the key of the preference value
   * @return the preference value
   */
  public Float getPreferenceFloatValue(String aPrefKey) {
      return gPrefFloatValue(mPrefs, aPrefKey);
  }


  /*
   * Get a integer preference value
   * @param aPrefKey the key of the preference value
   * @return the preference integer value
   */
  public Integer getPreferenceIntegerValue(String aPrefKey) {
      Integer ret = null;
      try {
          // A value stored as an int is returned directly. Otherwise the string value is parsed,
          // e.g. "42" gives 42. An absent value makes parseInt throw NumberFormatException.
          if(mPrefs.getAll().get(aPrefKey) instanceof Integer) {
              return (Integer) mPrefs.getAll().get(aPrefKey);
          }
          String strPref = getPreferenceStringValue(aPrefKey);
          ret = Integer.parseInt(strPref);
      }
      catch(NumberFormatException e) {
          Log.d(THIS_FILE, "Invalid "+ aPrefKey + " format : expect a int");
          // Falls back to the string default. An empty or missing default leaves the result null.
          String strValue = STRING_PREFS.get(aPrefKey);
          if(strValue != null && strValue.length() > 0) {
              ret = Integer.parseInt(strValue);
          }
      }
      return ret;
  }
  
  /*
   * Reset all preferences to their default value
   */
  public void resetAllDefaultValues() {
      // Writes every string, boolean and float default, using the open batch if there is one.
      // Integer keys are left as they are.
      Iterator<String> it;
      
      it = STRING_PREFS.keySet().iterator();
      while(it.hasNext()) {
          String prefKey = it.next(); 
          setPreferenceStringValue(prefKey, STRING_PREFS.get(prefKey));
      }
      
      it = BOOLEAN_PREFS.keySet().iterator();
      while(it.hasNext()) {
          String prefKey = it.next(); 
          setPreferenceBooleanValue(prefKey, BOOLEAN_PREFS.get(prefKey));
      }
      
      it = FLOAT_PREFS.keySet().iterator();
      while(it.hasNext()) {
          String prefKey = it.next(); 
          setPreferenceFloatValue(prefKey, FLOAT_PREFS.get(prefKey));
      }
      
  }

 
}
