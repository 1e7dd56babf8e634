/*
 * Turns the single onValueChanged callback into separate added, removed and modified callbacks,
 * chosen by the operation. Subclasses implement those three and may override the remove-all and
 * module-remove hooks, which do nothing by default.
 */
package com.taobao.alivfssdk.cache.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class AVFSAbsCacheListener implements IAVFSCacheListener{
  public abstract void onValueAdded(
      @NonNull String moduleName,
      @NonNull String key,
      @Nullable String extendKey,
      long size,
      long time,
      int flag,
      int source);

  public abstract void onValueRemove(
      @NonNull String moduleName,
      @NonNull String key,
      @Nullable String extendKey,
      long size,
      long time,
      int flag,
      int source);

  @Override public void onValueRemoveAll(String moduleName) {

  }

  public abstract void onValueModified(
      @NonNull String moduleName,
      @NonNull String key,
      @Nullable String extendKey,
      long size,
      long time,
      int flag,
      int source);

  public void onModuleRemove(@NonNull String moduleName) {
  }

  @Override public void onValueChanged(@NonNull String moduleName,
      @NonNull String key,
      @Nullable String extendKey,
      long size,
      long time,
      int flag,
      int source,
      @NonNull Operation operation) {
    // Any operation other than ADD, REMOVE or MODIFY is ignored, so no subclass callback runs for
    // it.
    switch (operation) {
      case ADD: {
        onValueAdded(moduleName, key, extendKey, size, time, flag, source);
        break;
      }
      case REMOVE: {
        onValueRemove(moduleName, key, extendKey, size, time, flag, source);
        break;
      }
      case MODIFY: {
        onValueModified(moduleName, key, extendKey, size, time, flag, source);
        break;
      }
      default: {
        break;
      }
    }
  }

}
