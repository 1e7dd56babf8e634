package com.milavan.phoenix;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

final class TargetBinder {

    @NonNull
    private Map<String, Target> targetMap;


    TargetBinder(@NonNull Map<String, Target> targetMap) {
        this.targetMap = targetMap;
    }


    /**
     * Update targets with new target map;
     *
     * @param targetMap new target map
     */
    void setTargetMap(@NonNull Map<String, Target> targetMap) {
        this.targetMap = targetMap;
    }


    /**
     * @return all of the targets;
     */
    @NonNull
    Map<String, Target> getTargetMap() {
        return this.targetMap;
    }


    /**
     * Get the target with special index key;
     *
     * @param indexKey the index key
     */
    @Nullable
    Target getTarget(@NonNull String indexKey) {
        return this.targetMap.get(indexKey);
    }

}
