package com.milavan.phoenix;

import android.support.annotation.NonNull;

public class Targets {

    private Targets() {
    }

    /**
     * Create a simple target with only handle name;
     *
     * @param handleName the handle name
     * @return a simple target;
     */
    @NonNull
    public static Target target(@NonNull String handleName) {

        return new TargetBuilder().setHandleName(handleName).create();

    }

}
