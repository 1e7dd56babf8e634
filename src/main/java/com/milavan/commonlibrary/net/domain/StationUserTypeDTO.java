/*
 * A Serializable holder for one flag telling whether the station user is a student; it reads false
 * until setIsStudent is called.
 */
package com.milavan.commonlibrary.net.domain;

import java.io.Serializable;

public class StationUserTypeDTO implements Serializable {


    private boolean isStudent;


    public boolean isStudent() {
        return isStudent;
    }

    public void setIsStudent(boolean isStudent) {
        this.isStudent = isStudent;
    }
}
