/*
 * Two-level cache of login JSON strings: a static memory field backed by the default shared
 * preferences.
 */
package com.dravobex.guizhu.internal;

import android.text.TextUtils;

import com.dormefen.comlib.utils.SPManager;

public class LoginInfoStore {

  /**
   * 内存缓存 sp_key_permission_login_info
   */
  public static String permissionLoginInfo = "";

  /**
   * 内存缓存 sp_key_equipment_login_info
   */
  public static String equipmentLoginInfo = "";


  /**
   * Preferences are read only while the memory value is empty; a non-empty value is returned as
   * is.
   */
  public static String getPermissionLoginInfo() {
    if(TextUtils.isEmpty(permissionLoginInfo)) {
      permissionLoginInfo = SPManager.getDefaultManager().getString("sp_key_permission_login_info");
    }
    return permissionLoginInfo;
  }

  /**
   * Writes preferences only; the memory field keeps its old value until the caller sets it or it
   * is empty.
   */
  public static void setPermissionLoginInfo(String permissionLoginJson) {
    SPManager.getDefaultManager().commitString("sp_key_permission_login_info", permissionLoginJson);
  }


  public static String getEquipmentLoginInfo() {
    if(TextUtils.isEmpty(equipmentLoginInfo)) {
      equipmentLoginInfo = SPManager.getDefaultManager().getString("sp_key_equipment_login_info");
    }
    return equipmentLoginInfo;
  }

  public static void setEquipmentLoginInfo(String equipmentLoginInfo) {
    SPManager.getDefaultManager().commitString("sp_key_equipment_login_info", equipmentLoginInfo);
  }
}
