package com.synetix.joywok.data;

import java.io.Serializable;

/** What a department screen shows at one level of its path. */
public class DataScene implements Serializable {
    public Department mDepartment;
    public boolean backReloadData;
}
